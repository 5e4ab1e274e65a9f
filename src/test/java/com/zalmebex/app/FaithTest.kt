package com.zalmebex.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.catalog.PrefKeys
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.catalog.Religions
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FaithTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = RuntimeEnvironment.getApplication() as LibraApp

    @Test
    fun theVerseOfTheDayIsExplainedThroughTheGatewayAfterTheIntro() {
        // Online, with the shared AI switched on.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, true) }
        compose.waitUntil(10_000) { app.container.catalog.enabled.value }
        val passage = Religions.scriptures[Math.floorMod(LocalDate.now().toEpochDay(), Religions.scriptures.size.toLong()).toInt()]
        compose.activity.pendingOpen.value = "faith"
        compose.waitUntil(10_000) { compose.activity.pendingOpen.value == null }
        compose.waitForIdle()
        // The intro hides the list until it ends by itself after five seconds.
        assertTrue(compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isEmpty())
        compose.mainClock.advanceTimeBy(6_000)
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(passage.text, substring = true))
        // The verse's first button (Explain) lies under its text.
        val below = compose.onAllNodesWithText(passage.text, substring = true).onFirst().fetchSemanticsNode().boundsInRoot.bottom
        val buttons = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        buttons[buttons.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top >= below }].performClick()
        val asked = standIns.gateway.generated
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Libra read: " + passage.citation, substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(asked == standIns.gateway.generated)
    }

    companion object {
        val standIns = StandIns()

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns.start()
        }
    }
}
