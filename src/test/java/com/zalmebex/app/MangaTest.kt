/*
 * Robolectric UI tests of the manga screen, which each test reaches by setting
 * MainActivity.pendingOpen to "manga". openOnline first gives the active network an internet
 * capability through Robolectric shadows, and the offline test skips that step. The shown, await
 * and scrollTo helpers poll the semantics tree for up to 15 s, so content that loads late still
 * counts. Links to external sites are checked through the intent the app starts next. The paging
 * test switches standIns.openLibrary.down to make the first page fail and then recover.
 */
package com.zalmebex.app

import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import local.StandIns
import app.catalog.BookCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MangaTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the application is read again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(15_000) { shown(text) }

    /**
     * The network is marked online before the route is set, so the screen opens in the online
     * state.
     */
    private fun openOnline() {
        val manager = app.container.sessionManager.connectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities replace those of the current active network only.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, online)
        compose.activity.pendingOpen.value = "manga"
    }

    @Test
    fun theTopListShowsTheSeedThenWhatTheServicesAdd() {
        openOnline()
        await("1. One Piece")
        // Attack on Titan is not in the seed: the stand-ins give it, ranked by its place in the catalog.
        await("4. Attack on Titan")
        await("Hajime Isayama · 2009")
        // Online, the note about the saved offline list must not appear.
        assertFalse(shown("Offline: the saved list is shown."))
    }

    @Test
    fun offlineTheSeededListShowsWithItsOfflineNote() {
        compose.activity.pendingOpen.value = "manga"
        await("Offline: the saved list is shown.")
        await("8. Death Note")
        // Offline, only the seeded entries appear, and nothing the services would add.
        assertFalse(shown("4. Attack on Titan"))
        // The screen's start also hands the bundled cartoon books to the repository's cache.
        BookCatalog.cartoonBooks.forEach { assertEquals(it, app.container.apiService.getCached(it.id)) }
        // They show in a row below the series, and one opens its book.
        scrollTo("The Tale of Peter Rabbit")
        compose.onNodeWithText("The Tale of Peter Rabbit").performClick()
        compose.waitUntil(15_000) { shown("Beatrix Potter") && !shown("8. Death Note") }
    }

    @Test
    fun aSeriesShowsItsDetailsAndItsReaderOpensInTheBrowser() {
        openOnline()
        await("4. Attack on Titan")
        // The entry may not be composed yet in the lazy list, so the first scrollable container is
        // scrolled to it before the click.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("4. Attack on Titan"))
        compose.onNodeWithText("4. Attack on Titan").performClick()
        await("Read on K MANGA")
        // From the stand-ins' answers: the other titles, the chapters, the years of publication, the rank.
        assertTrue(shown("Shingeki no Kyojin · 進撃の巨人") && shown("139") && shown("2009 – 2021") && shown("#4"))
        // Calls the node's click action directly instead of sending a touch.
        compose.onNodeWithText("Read on K MANGA").performSemanticsAction(SemanticsActions.OnClick)
        // nextStartedActivity returns the intent the app launched, and its data holds the address
        // it opened.
        assertEquals("https://kmanga.kodansha.com", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun searchSuggestsBooksOpensOneAndFiltersTheSeriesByATitleItLacks() {
        openOnline()
        await("1. One Piece")
        // The first node that accepts text input is the search box.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Naruto")
        await("Naruto, Vol. 1 · Masashi Kishimoto")
        compose.onNodeWithText("Naruto, Vol. 1 · Masashi Kishimoto").performClick()
        compose.waitUntil(15_000) { shown("Naruto, Vol. 1") && !shown("1. One Piece") }
        // The back press goes to the activity's dispatcher, and the call has to run on the UI
        // thread.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        await("1. One Piece")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Death")
        // The IME action submits the query, which filters the series list.
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        compose.waitUntil(15_000) { !shown("1. One Piece") }
        assertTrue(shown("8. Death Note"))
    }

    @Test
    fun theComicsCreditsCardOpensItsSite() {
        openOnline()
        scrollTo("Pepper&Carrot")
        compose.onNodeWithText("Pepper&Carrot").performClick()
        assertEquals("https://www.peppercarrot.com", shadowOf(app).nextStartedActivity.dataString)
    }

    /**
     * performScrollToNode throws while the text is not in the list yet. runCatching turns that
     * into false, so waitUntil keeps retrying for up to 15 s.
     */
    private fun scrollTo(text: String) = compose.waitUntil(15_000) {
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test
    fun theMangaBooksComePagedAndAFailedPageIsRetried() {
        // While the service is marked down, the first page of books fails and a Retry button
        // appears. The finally block sets it back even if scrollTo times out, because all tests in
        // the class share the StandIns rule.
        standIns.openLibrary.down = true
        try {
            openOnline()
            scrollTo("Retry")
        } finally {
            standIns.openLibrary.down = false
        }
        // The service is up again by now, so the retry succeeds.
        compose.onNodeWithText("Retry").performClick()
        scrollTo("Load more")
        // Volume 21 belongs to a later page, so it must not show before Load more is pressed.
        assertFalse(shown("Naruto, Vol. 21 · Masashi Kishimoto"))
        compose.onNodeWithText("Load more").performClick()
        scrollTo("Naruto, Vol. 24 · Masashi Kishimoto")
        // After the last page there is no Load more button.
        assertFalse(shown("Load more"))
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
