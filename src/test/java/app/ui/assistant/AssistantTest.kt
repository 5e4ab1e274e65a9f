package app.ui.assistant

import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.catalog.PrefKeys
import com.zalmebex.app.LibraApp
import com.zalmebex.app.MainActivity
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The assistant tab through MainActivity, its AI the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssistantTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    private fun openAssistant() {
        // The device is online, and the reader has switched the shared AI on.
        val network = app.container.sessionManager.connectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, online)
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, true) }
        compose.onAllNodes(tabs)[3].performClick()
        compose.waitForIdle()
    }

    // The send button is the last clickable node above the tabs.
    private fun send(text: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(text)
        compose.onAllNodes(hasClickAction() and !tabs).onLast().performClick()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun repliesAreStreamedInAndAnEmptyMessageSendsNothing() {
        openAssistant()
        send("Recommend a novel")
        compose.waitUntil(10_000) { shown("Libra read: Recommend a novel") }
        send("Who wrote it?")
        compose.waitUntil(10_000) { shown("Libra read: Who wrote it?") }
        assertEquals(4, ChatSessionStore.pendingMessages.size)
        send("   ")
        compose.waitForIdle()
        assertEquals(4, ChatSessionStore.pendingMessages.size)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() {
            StandIns().start()
        }
    }
}
