package app.search

import android.net.NetworkCapabilities
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.catalog.PrefKeys
import app.progress.SearchBarButton
import com.zalmebex.app.LibraApp
import com.zalmebex.app.MainActivity
import com.zalmebex.app.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The search tab as the app starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SearchScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    private val chips = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)
    private val field get() = compose.onAllNodes(hasSetTextAction()).onFirst()

    private fun openSearch() {
        compose.onAllNodes(tabs)[1].performClick()
        compose.waitForIdle()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun search(text: String) {
        field.performTextClearance()
        field.performTextInput(text)
        field.performImeAction()
        compose.waitForIdle()
    }

    @Test
    fun aTitleShowsItsOfflineAndOpenLibraryResultsAndATapOpensTheDetail() {
        // Without the AI's suggestions for the typed text (an earlier test may have left the shared AI on).
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, false) }
        openSearch()
        search("pride prejudice")
        // The offline result first, then Open Library's.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Jane Austen").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("Jane Austen").onFirst().performClick()
        compose.waitForIdle()
        // "detail/{id}" is no tab, so the bar goes; the book's title went into the history.
        assertEquals(0, compose.onAllNodes(tabs).fetchSemanticsNodes().size)
        assertEquals("Pride and Prejudice", runBlocking { app.container.localStore.popularFlow.first() }.first())
    }

    @Test
    fun aQueryTheIndexCannotMatchWholeFindsItsBookOnTheSimplifiedRetry() {
        openSearch()
        search("alice adventures wonderland carroll illustrated edition")
        waitFor("Lewis Carroll")
    }

    // Without a speech recognizer on the device, the microphone button says so.
    @Test
    fun theMicrophoneOnADeviceWithNoSpeechRecognizerSaysItIsUnavailable() {
        shadowOf(app).checkActivities(true)
        compose.runOnUiThread { compose.activity.setContent { SearchBarButton {} } }
        compose.onNode(hasClickAction()).performClick()
        assertEquals(app.getString(R.string.assistant_voice_unavailable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tooShortAndEmptyQueriesSearchNothing() {
        openSearch()
        search("pride")
        waitFor("Jane Austen")
        search("p")
        compose.waitUntil(5_000) { !shown("Jane Austen") }
        search("")
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
        assertTrue(!shown("Jane Austen"))
    }

    @Test
    fun theSearchLanguageIsKeptAndMoreResultsComeOnScroll() {
        runBlocking { app.container.localStore.saveSetting(PrefKeys.searchLanguageKey, "en") }
        openSearch()
        // With no text, the English books of the index are browsed, 30 a page.
        waitFor("Alice's Adventures in Wonderland")
        // The results list comes after the category row; the 37th English book by id is only on the second page.
        val results = compose.onAllNodes(hasScrollToIndexAction())[1]
        results.performScrollToIndex(29)
        compose.waitUntil(10_000) { runCatching { results.performScrollToIndex(36) }.isSuccess }
        waitFor("The Brothers Karamazov")
    }

    @Test
    fun aCategoryChipFiltersTheResults() {
        openSearch()
        search("homer")
        // The result rows show the author; POETRY (ordinal 4) holds both of Homer's books, CHILDREN (ordinal 0) neither.
        waitFor("Homer")
        compose.onAllNodes(chips)[0].performClick()
        compose.waitUntil(5_000) { !shown("Homer") }
        compose.onAllNodes(chips)[0].performClick()
        compose.onAllNodes(chips)[4].performClick()
        waitFor("Homer")
    }

    @Test
    fun theHistoryShowsNewestFirstUnderTheFieldAndClears() {
        openSearch()
        search("dracula")
        search("emma")
        field.performTextClearance()
        compose.waitForIdle()
        assertEquals(listOf("emma", "dracula"), runBlocking { app.container.localStore.popularFlow.first() })
        waitFor("dracula")
        // The buttons: home, the history's clear button, the search language.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[1].performClick()
        compose.waitUntil(5_000) { runBlocking { app.container.localStore.popularFlow.first() }.isEmpty() }
    }

    @Test
    fun aChosenCategoryLeadsToTheAiSetupWhenTheAiIsNotSetUp() {
        // The settings store lives once per process: another test class may have switched the shared AI on.
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, false) }
        openSearch()
        compose.onAllNodes(chips)[4].performClick()
        compose.waitForIdle()
        assertEquals(0, standIns.gateway.generated)
        // The setup card is the one clickable of the results list that is no chip; it leads to "settings/ai", no tab.
        compose.onAllNodes(hasClickAction() and !chips and hasAnyAncestor(hasScrollToIndexAction())).onFirst().performClick()
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodes(tabs).fetchSemanticsNodes().size)
    }

    @Test
    fun withTheAiSetUpTheGuideAndTheSuggestionsComeFromTheGateway() {
        val session = app.container.sessionManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(session.connectivityManager).setNetworkCapabilities(session.connectivityManager.activeNetwork, online)
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, true) }
        openSearch()
        compose.onAllNodes(chips)[4].performClick()
        waitFor("Libra read: POETRY")
        // The guide's picks are the gateway's books of the category.
        waitFor("Leaves of Grass")
        // Typed text asks the gateway for title predictions while the field has focus; they show as title · author.
        field.performTextInput("pri")
        waitFor("Pride and Prejudice · Jane Austen")
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
