/*
 * Drives the AI settings screen of MainActivity through the Compose test rule, with the StandIns
 * class rule up for the whole class. Each test opens the screen by setting pendingOpen to
 * settings/ai, then waits for on-screen text with a 10 second waitUntil before every next action.
 * Keys are entered through the first text field and the first Save button. The chosen model and
 * the shared AI switch are checked by reading the container's settings flow rather than the
 * screen.
 */
package app.auth

import ai.GeminiServer
import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.zalmebex.app.LibraApp
import com.zalmebex.app.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AiSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * True when at least one node shows the text; waitUntil polls it.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Types into the first node that accepts text, then scrolls to the first Save before clicking
     * so the click reaches it even outside the visible area.
     */
    private fun saveKey(key: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(key)
        compose.onAllNodesWithText("Save").onFirst().performScrollTo().performClick()
    }

    @Test
    fun aWrongKeyShowsTheProvidersErrorAGoodOneListsTheModelsAndOneIsPicked() {
        compose.activity.pendingOpen.value = "settings/ai"
        compose.waitUntil(10_000) { shown("Gemini") }
        compose.onAllNodesWithText("Gemini").onFirst().performClick()
        compose.waitUntil(10_000) { shown("Paste key") }
        // A wrong key must show the provider's invalid-key message.
        saveKey("AIzaWrongKey")
        compose.waitUntil(10_000) { shown("Invalid API key") }
        // The good key is typed next; the 2 models text shows the provider's model list came back.
        saveKey(GeminiServer.KEY)
        compose.waitUntil(10_000) { shown("2 models") }
        // The first listed model (flash-lite ones last) was saved, as none was; the menu picks another.
        compose.waitUntil(10_000) { shown(GeminiServer.MODELS[1]) }
        compose.onAllNodesWithText(GeminiServer.MODELS[1]).onFirst().performScrollTo().performClick()
        compose.waitUntil(10_000) { shown(GeminiServer.MODELS[0]) }
        compose.onAllNodesWithText(GeminiServer.MODELS[0]).onFirst().performClick()
        val settings = (RuntimeEnvironment.getApplication() as LibraApp).container.localStore.searchFlow
        // The pick counts only once the settings flow's aiModel holds MODELS[0]; the screen alone
        // does not show it was saved.
        compose.waitUntil(10_000) { runBlocking { settings.first().aiModel } == GeminiServer.MODELS[0] }
    }

    @Test
    fun aPastedKeyIsFoundInTheClipboardsTextAndChecked() {
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)!!
        // The clip holds the key among other words, so Paste key must pull the key out of the
        // text; the model count confirms it was checked.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "My key: ${GeminiServer.KEY} (do not share)"))
        compose.activity.pendingOpen.value = "settings/ai"
        compose.waitUntil(10_000) { shown("Gemini") }
        compose.onAllNodesWithText("Gemini").onFirst().performClick()
        compose.waitUntil(10_000) { shown("Paste key") }
        compose.onAllNodesWithText("Paste key").onFirst().performClick()
        compose.waitUntil(10_000) { shown("2 models") }
    }

    @Test
    fun theSharedAiSwitchSavesTheChoice() {
        val settings = (RuntimeEnvironment.getApplication() as LibraApp).container.localStore.searchFlow
        // Read before the click, so the test passes from either starting value.
        val before = runBlocking { settings.first().sharedAi }
        compose.activity.pendingOpen.value = "settings/ai"
        compose.waitUntil(10_000) { shown("Shared AI") }
        compose.onAllNodesWithText("Shared AI").onFirst().performClick()
        compose.waitUntil(10_000) { runBlocking { settings.first().sharedAi } == !before }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
