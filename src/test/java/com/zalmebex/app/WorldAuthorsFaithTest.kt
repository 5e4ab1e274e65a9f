/*
 * Drives MainActivity under Robolectric through the world, authors and faith screens, and also
 * calls the catalog loaders directly, with network answers coming from the class-wide standIns
 * rule. Before each test, index() puts two rows into the offline Gutenberg index and writes its
 * marker file, so the screens' book lists draw on those rows. The UI tests steer navigation by
 * setting the activity's pendingOpen, then wait up to ten seconds for nodes, scroll the first
 * scrollable container to a matcher and click. The loader tests run on Dispatchers.IO inside
 * runBlocking and check a summary language fallback and a facts file on disk that is fetched again
 * once it has aged.
 */
package com.zalmebex.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.catalog.PrefKeys
import app.catalog.Religions
import java.time.LocalDate
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import app.books.db.GutenbergEntity
import app.catalog.AuthorCatalog
import app.catalog.BookDetailsLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.catalog.WriterFactsCache
import app.catalog.WriterFactsLoader
import java.io.File
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorldAuthorsFaithTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every use asks RuntimeEnvironment again and gets the application Robolectric
     * set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp

    /** Two rows of the offline index, marked loaded, so the loader keeps them. */
    @Before
    fun index() = runBlocking {
        // Both rows carry the author "Mark Twain" and language "en"; the world grid test counts
        // them as 2 books for the United States.
        val index = app.container.repository.database.gutenbergRepository()
        index.insertAll(listOf(GutenbergEntity(76, "en", "Adventures of Huckleberry Finn", "Mark Twain", 0), GutenbergEntity(74, "en", "The Adventures of Tom Sawyer", "Mark Twain", 0)))
        // The rows count as loaded only if this file exists in filesDir under exactly this name;
        // its content is a plain marker.
        File(app.filesDir, "gutenberg_index.v1.ok").writeText("ok")
    }

    /** Opens [country] from the world grid: home's country row shows other countries each day. */
    private fun openFromTheWorldGrid(country: SemanticsMatcher) {
        // The activity takes this route name and sets pendingOpen back to null once it has handled
        // it.
        compose.activity.pendingOpen.value = "world"
        // Waits until some scrollable container is composed, because performScrollToNode on a
        // missing node would fail at once.
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        // Scrolling first makes a lazily laid-out cell exist before the click; onFirst picks one
        // node even if the matcher fits several.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(country)
        compose.onAllNodes(country).onFirst().performClick()
    }

    /** Taps through the node's click action, as for a node below the screen. */
    private fun tap(text: String) {
        // performClick injects a touch at the node's centre, which misses a node outside the
        // visible area; the OnClick semantics action calls the handler directly, and waitForIdle
        // lets the next screen compose.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /**
     * Retries until the scroll succeeds: performScrollToNode throws while no child matches, for
     * example before Open Library's rows arrive, and runCatching turns that throw into false for
     * waitUntil.
     */
    private fun scrolledTo(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }

    /**
     * Matches by substring, so a long summary is found by its opening words; if nothing shows
     * within 10 s, waitUntil throws and the test fails.
     */
    private fun shown(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theWorldGridCountsEachCountrysBooksInTheIndex() {
        // `and` needs one node that holds both texts, so the United States cell only matches when
        // its count reads exactly "2", the two rows from index().
        openFromTheWorldGrid(hasText("United States") and hasText("2"))
        shown("The Adventures of Tom Sawyer")
    }

    @Test
    fun aCountryListsItsWritersBooksFromTheIndexAndOpenLibrary() {
        openFromTheWorldGrid(hasText("United States"))
        // The first of the country's authors is selected: its books come from the offline index.
        shown("The Adventures of Tom Sawyer")
        // Tabs are taken in order; index 1 is the second tab.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[1].performClick()
        // The Open Library tab: the books on American literature.
        shown("Autobiography of Mark Twain")
    }

    @Test
    fun aWritersPageShowsTheSummaryTheFactsAndTheBooks() {
        openFromTheWorldGrid(hasText("United States"))
        tap("Mark Twain")
        shown("Mark Twain was an American writer")
        // The genres from the writer's facts are shown joined with " · ".
        shown("satire · humor")
        scrolledTo("Adventures of Huckleberry Finn")
        // Open Library's books come in after the page's first rows.
        scrolledTo("Autobiography of Mark Twain")
    }

    @Test
    fun theAuthorsGridFetchesWikipediaThumbnailsAndOpensAWriter() {
        // Sets the route only; the waits below take the place of a check that the screen opened.
        compose.activity.pendingOpen.value = "authors"
        // One batched pageimages query fills the thumbnails of the writers Wikipedia knows.
        compose.waitUntil(10_000) { app.container.imageLoader.thumbnails["Mark_Twain"] == "https://upload.wikimedia.org/en/Mark_Twain.jpg" }
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Mark Twain"))
        tap("Mark Twain")
        shown("Mark Twain was an American writer")
    }

    @Test
    fun theSummaryIsInTheAppLanguageWithEnglishAsFallback() = runBlocking {
        val loader = app.container.imageLoader
        // single throws if the catalog has no author or several authors with this id, so a change
        // of ids fails here first.
        val austen = AuthorCatalog.authors.single { it.id == "austen" }
        val twain = AuthorCatalog.authors.single { it.id == "twain" }
        // The loaders do network work, so they run on the IO dispatcher rather than on the test's
        // main thread.
        withContext(Dispatchers.IO) {
            assertEquals("Jane Austen war eine englische Schriftstellerin.", BookDetailsLoader(loader, austen, "de").load().bio)
            // No German page is linked from Mark Twain's: the English summary stands in.
            assertEquals("Mark Twain was an American writer, humorist and lecturer.", BookDetailsLoader(loader, twain, "de").load().bio)
        }
    }

    @Test
    fun factsComeFromAFreshDiskCopyAndAStaleOneIsFetchedAgain() = runBlocking {
        val writer = AuthorCatalog.authors.single { it.id == "twain" }
        // The key "twain_en" joins the writer id and the language, the file the loader at the next
        // step reads for ("twain", "en").
        val cache = WriterFactsCache(app.container.httpClient, app.cacheDir)
        // Each line is a tag, a tab and a value; a "w" line lists works split by "|", and the
        // empty piece after the trailing bar is dropped, which leaves only "Roughing It". mkdirs
        // is needed because the cache folder may not exist yet.
        val file = WriterFactsCache.factsFile(cache, "twain_en").apply { parentFile!!.mkdirs(); writeText("w\tRoughing It|\ng\tsatire\n") }
        assertEquals(listOf("Roughing It"), WriterFactsLoader(writer, "en", cache).load().works)
        // 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, above Int's 2,147,483,647, so the 31L keeps
        // the product in Long.
        file.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000)
        // A new cache instance, so the result rests on the file's age alone and not on anything
        // the first instance holds.
        val fetched = WriterFactsLoader(writer, "en", WriterFactsCache(app.container.httpClient, app.cacheDir)).load()
        // Both works come from the fetched answer in this order; the stale "Roughing It" is gone.
        assertEquals(listOf("Adventures of Huckleberry Finn", "The Adventures of Tom Sawyer"), fetched.works)
        assertEquals("Redding", fetched.deathPlace)
        // The fetched facts replace the stale copy on disk.
        assertTrue(file.readText().contains("Huckleberry"))
    }

    @Test
    fun theVerseOfTheDayIsExplainedThroughTheGatewayAfterTheIntro() {
        // Online, with the shared AI switched on.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // The capabilities are built with internet access and then attached to the active network
        // that the shadow connectivity manager reports.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, true) }
        // Waits until the catalog's enabled flow reflects the saved setting before the faith
        // screen is opened.
        compose.waitUntil(10_000) { app.container.catalog.enabled.value }
        // The day's passage index is floorMod(epochDay, count): with 7 passages and day 20000 it
        // is 1. floorMod keeps the index at zero or above even for days before 1970.
        val passage = Religions.scriptures[Math.floorMod(LocalDate.now().toEpochDay(), Religions.scriptures.size.toLong()).toInt()]
        compose.activity.pendingOpen.value = "faith"
        // A null route means the activity has taken "faith", so the screen is being composed.
        compose.waitUntil(10_000) { compose.activity.pendingOpen.value == null }
        compose.waitForIdle()
        // The intro hides the list until it ends by itself after five seconds.
        assertTrue(compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isEmpty())
        // Moves the compose test clock six seconds, past the intro's five, without waiting in real
        // time.
        compose.mainClock.advanceTimeBy(6_000)
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(passage.text, substring = true))
        // The verse's first button (Explain) lies under its text, below the screen's edge until scrolled to.
        val below = compose.onAllNodesWithText(passage.text, substring = true).onFirst().fetchSemanticsNode().boundsInRoot.bottom
        val buttons = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        // The first button whose top lies at or below the verse's bottom edge; if none does,
        // indexOfFirst gives -1 and the lookup fails. performScrollTo brings it on screen so the
        // click can land.
        buttons[buttons.fetchSemanticsNodes().indexOfFirst { it.positionInRoot.y >= below }].performScrollTo().performClick()
        // Snapshot of the gateway's generated value taken right after the click; the last assert
        // needs the value to have changed by the time the reply shows.
        val asked = standIns.gateway.generated
        // The passage goes to the model inside the reader's explain prompt.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Libra read: Explain this passage", true) and hasText(passage.citation, true)).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(asked == standIns.gateway.generated)
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
