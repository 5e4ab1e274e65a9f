package com.zalmebex.app

import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import local.StandIns
import app.catalog.BookCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(15_000) { shown(text) }

    @Test
    fun theTopListShowsTheSeedThenWhatTheServicesAdd() {
        val manager = app.container.sessionManager.connectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, online)
        compose.activity.pendingOpen.value = "manga"
        await("1. One Piece")
        // Attack on Titan is not in the seed: the stand-ins give it, ranked by its place in the catalog.
        await("4. Attack on Titan")
        await("Hajime Isayama · 2009")
        assertFalse(shown("Offline: the saved list is shown."))
    }

    @Test
    fun offlineTheSeededListShowsWithItsOfflineNote() {
        compose.activity.pendingOpen.value = "manga"
        await("Offline: the saved list is shown.")
        await("8. Death Note")
        assertFalse(shown("4. Attack on Titan"))
        // The screen's start also hands the bundled cartoon books to the repository's cache.
        BookCatalog.cartoonBooks.forEach { assertEquals(it, app.container.apiService.getCached(it.id)) }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
