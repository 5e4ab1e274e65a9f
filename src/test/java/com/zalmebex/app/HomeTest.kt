/*
 * Drives the home screen through MainActivity with Robolectric and checks what it lists and where
 * its taps lead. The checks cover the daily and curated books, language picks, announcements, the
 * update card, the pinned book, the featured author, the library counts and the category tiles.
 * Each test changes the settings served by the class-wide standIns and then calls cloudSync.fetch
 * so the app reads them again. The @After hook puts back the two keys that tests change. Waits
 * poll the semantics tree for up to ten seconds.
 */
package com.zalmebex.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import app.books.db.BookEntity
import app.catalog.BookCatalog
import app.catalog.CountryRegistry
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import local.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the current application object rather than one held from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    /**
     * Matches nodes with the Tab role. A count of five is taken as home being back; zero tabs
     * means a route without them is showing.
     */
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /**
     * True when at least one node in the merged tree carries the text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Fails the test with a timeout once ten seconds pass without the text appearing.
     */
    private fun await(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * standIns is shared by every test in the class, so a version or feature flag changed by one
     * test would leak into the next without this reset.
     */
    @After
    fun restoreConfig() {
        standIns.config.settings["latestVersion"] = JsonPrimitive(14)
        standIns.config.settings.remove("features")
    }

    @Test
    fun theBundledCatalogGivesTheDailyBookAndTheCuratedBooks() {
        val now = System.currentTimeMillis()
        val books = BookCatalog.allBooks()
        // Local day number since the epoch, modulo the catalog size. Example: local day 20000 with
        // 30 books gives 20000 % 30 = 20, so books[20]. The zone offset makes the pick change at
        // local midnight, not at UTC midnight.
        val daily = books[(((now + TimeZone.getDefault().getOffset(now)) / 86_400_000L) % books.size).toInt()]
        // Waiting for every curated title first ensures the list is drawn before positions are
        // compared.
        BookCatalog.curated.forEach { await(it.title) }
        // The daily book comes first, above the curated list (where it may stand again).
        assertTrue(compose.onAllNodesWithText(daily.title).fetchSemanticsNodes().first().positionInRoot.y <
            compose.onAllNodesWithText(BookCatalog.curated.first { it != daily }.title).fetchSemanticsNodes().first().positionInRoot.y)
        // Language picks are for readers of their language only.
        assertFalse(shown(BookCatalog.germanPicks.first().title))
        // The start also hands the bundled books to the repository's cache.
        assertEquals(daily, app.container.apiService.getCached(daily.id))
    }

    @Test
    @Config(qualifiers = "de")
    fun aGermanReaderAlsoGetsTheGermanPicks() {
        BookCatalog.germanPicks.forEach { await(it.title) }
        assertFalse(shown(BookCatalog.frenchPicks.last().title))
    }

    @Test
    fun theAnnouncementsAndTheUpdateCardShowAndADismissedAnnouncementStaysHidden() {
        // Kept so the finally block can restore the normal announcements for later tests.
        val served = standIns.config.settings["announcements"]!!
        // Four announcements: at most three show, and dismissing one makes room for the next.
        standIns.config.settings["announcements"] = JsonArray((1..4).map { n ->
            JsonObject(mapOf("id" to JsonPrimitive("a$n"), "text" to JsonObject(mapOf("" to JsonPrimitive("Notice $n")))))
        })
        try {
            // Makes the app read the four-item list at once instead of waiting for its own fetch.
            app.container.cloudSync.fetch()
            await("Notice 3")
            assertTrue(shown("Version 14 is out") && shown("Notice 1") && shown("Notice 2"))
            assertFalse(shown("Notice 4"))
            // The clickable node sitting beside the "Notice 1" text is taken as that card's
            // dismiss control.
            compose.onNode(hasClickAction() and hasAnySibling(hasText("Notice 1"))).performClick()
            await("Notice 4")
            assertFalse(shown("Notice 1"))
            // The dismissed id is stored in the settings flow, which is what the restart below
            // reads back.
            assertEquals("a1", runBlocking { app.container.localStore.searchFlow.first().seenAnnouncement })
            // A restart reads the dismissed ids back from the settings.
            compose.activityRule.scenario.recreate()
            await("Notice 4")
            assertTrue(shown("Version 14 is out"))
            assertFalse(shown("Notice 1"))
        } finally {
            standIns.config.settings["announcements"] = served
        }
    }

    @Test
    @Config(qualifiers = "de")
    fun anAnnouncementIsShownInTheReadersLanguage() {
        await("Lesewoche ab Montag")
        assertFalse(shown("Reading week starts Monday"))
    }

    @Test
    fun noUpdateCardWhileTheLatestVersionIsThisOne() {
        // Set below the version 14 that the reset restores, so no newer version is announced.
        standIns.config.settings["latestVersion"] = JsonPrimitive(13)
        app.container.cloudSync.fetch()
        // Waits until the fetched config holds 13; otherwise the check below could run against the
        // previous config.
        compose.waitUntil(10_000) { app.container.cloudSync.config.value.latestVersion == 13 }
        // An announcement being drawn shows home is rendered, so a missing card is not just an
        // empty screen.
        await("Reading week starts Monday")
        assertFalse(shown("Version 14 is out"))
    }

    @Test
    fun thePinnedBookAndTheFeaturedAuthorWithPhotoShow() {
        // "ol:OL1168083W" is resolved through Open Library's search and listed before the curated books.
        await("Le Comte de Monte-Cristo")
        assertTrue(compose.onAllNodesWithText("Le Comte de Monte-Cristo").fetchSemanticsNodes().first().positionInRoot.y <
            compose.onAllNodesWithText(BookCatalog.curated.last().title).fetchSemanticsNodes().first().positionInRoot.y)
        await("جين أوستن")
        // The author's photo is the Wikipedia page image that the stand-in gives.
        compose.waitUntil(10_000) { app.container.imageLoader.thumbnails["Jane_Austen"] != null }
        assertEquals("https://upload.wikimedia.org/en/Jane_Austen.jpg", app.container.imageLoader.thumbnails["Jane_Austen"])
    }

    @Test
    fun libraryStatsCountTheBooksBeingReadAndFinished() {
        runBlocking {
            // Progress 0.5 counts as reading, 1 as finished and 0 as neither, giving 3 books, 1
            // reading and 1 finished.
            listOf(0.5f, 1f, 0f).forEachIndexed { i, progress ->
                app.container.repository.bookDao.insert(BookEntity("b$i", "Book $i", "A", "en", null, "local", "epub", null, 0L, progress = progress))
            }
        }
        await("Books")
        // Finished from 0.98 on, reading above 0.01.
        val stats = compose.onAllNodes(hasText("Books")).onFirst().fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }
        assertEquals(listOf("3", "Books", "1", "Reading", "1", "Finished"), stats)
    }

    @Test
    fun aBookTheAuthorAndACountryLeaveHomeForTheirRoutes() {
        await("Jane Austen")
        // Picks the first registry country whose name in the default locale is on screen.
        val country = CountryRegistry.countries.map { Locale("", it.code).displayCountry }.first { shown(it) }
        for (target in listOf(BookCatalog.curated.first().title, "Jane Austen", country)) {
            await(target)
            // Invokes the click action directly, so no touch at the node's position is needed.
            compose.onAllNodesWithText(target).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // The detail, author and world routes leave home (its update card); a country's page has tabs of its own.
            compose.waitUntil(10_000) { !shown("Version 14 is out") }
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            // Back on home once its five tabs are in the tree again, before the next target is
            // tried.
            compose.waitUntil(10_000) { compose.onAllNodes(tabs).fetchSemanticsNodes().size == 5 }
        }
    }

    @Test
    fun theCategoryTilesFollowTheirFlagsAndLeaveHome() {
        // A tile is a button with a title and a subtitle, both strings empty.
        val tiles = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            // An empty Text list, or one with other strings, does not match.
            SemanticsMatcher("untitled") { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } == listOf("", "") }
        await(BookCatalog.curated.first().title)
        // Four tiles with the default flags; turning off "manga" below leaves three.
        assertEquals(4, compose.onAllNodes(tiles).fetchSemanticsNodes().size)
        standIns.config.settings["features"] = JsonObject(mapOf("manga" to JsonPrimitive(false)))
        app.container.cloudSync.fetch()
        compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size == 3 }
        compose.onAllNodes(tiles).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // No tabs left means the tile's route replaced home.
        compose.waitUntil(10_000) { compose.onAllNodes(tabs).fetchSemanticsNodes().isEmpty() }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
