/*
 * Drives MainActivity's assistant tab under Robolectric while the StandIns class rule answers the
 * AI, which echoes each message back as "Libra read: " plus its text. Each test first calls
 * openAssistant, which marks the device online and saves the shared AI setting before it opens the
 * tab. The tests then type, tap and wait through Compose semantics queries. Results are read from
 * ChatSessionStore, which is reached statically, and from the process-wide AssistantHistoryStore.
 * Tests that save chats clear that store at the end so later tests start empty.
 */
package app.ui.assistant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.content.ClipboardManager
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import android.net.NetworkCapabilities
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.ai.Transcript
import app.ai.TranscriptLine
import app.catalog.PrefKeys
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.MainActivity
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The assistant tab through MainActivity, its AI the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssistantTest {
    /**
     * Launches MainActivity before each test; compose.activity and every node query below reach
     * that activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the running application; the cast exposes the app's container.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp
    /**
     * Matches the bottom tabs by role. It picks a tab by index (3 is the assistant, 1 the tab a
     * book chip lands on), and negated it keeps the tabs out of button counts.
     */
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    private fun openAssistant() {
        // The device is online, and the reader has switched the shared AI on.
        val network = app.container.sessionManager.connectivityManager
        // Gives the active network an internet capability, so anything that asks the connectivity
        // manager sees the device online.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, online)
        // runBlocking returns only after the setting is saved, so the switch is stored before the
        // tab opens.
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, true) }
        compose.onAllNodes(tabs)[3].performClick()
        compose.waitForIdle()
    }

    // The send button is the last clickable node above the tabs.
    private fun send(text: String) {
        // The first text field is the message box; performTextInput adds to what it already holds.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(text)
        compose.onAllNodes(hasClickAction() and !tabs).onLast().performClick()
    }

    /**
     * Exact, case-sensitive match against whole texts, so a reply is only found once its full text
     * is shown.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun repliesAreStreamedInAndAnEmptyMessageSendsNothing() {
        openAssistant()
        send("Recommend a novel")
        compose.waitUntil(10_000) { shown("Libra read: Recommend a novel") }
        send("Who wrote it?")
        compose.waitUntil(10_000) { shown("Libra read: Who wrote it?") }
        // Four entries after two exchanges: each sent message and its reply.
        assertEquals(4, ChatSessionStore.pendingMessages.size)
        // A reply's copy button (before its share button) puts its text on the clipboard.
        val buttons = compose.onAllNodes(hasClickAction() and !tabs)
        // Counted back from the send button at the end of the non-tab buttons, the fifth from last
        // is the latest reply's copy button. The clipboard check confirms it copied the second
        // reply.
        buttons[buttons.fetchSemanticsNodes().size - 5].performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("Libra read: Who wrote it?", clipboard.primaryClip!!.getItemAt(0).text)
        // A whitespace-only message: the count stays at four, so nothing was sent and no reply
        // came.
        send("   ")
        compose.waitForIdle()
        assertEquals(4, ChatSessionStore.pendingMessages.size)
        // A book tag in a reply is a chip that looks the book up, here falling back to a search.
        send("Try [[book:Walden|Henry David Thoreau]]")
        compose.waitUntil(10_000) { shown("Walden") }
        compose.onAllNodesWithText("Walden").onFirst().performClick()
        // The lookup ends on the tab at index 1, and the wait holds until that tab reports itself
        // selected.
        compose.waitUntil(10_000) { compose.onAllNodes(tabs)[1].fetchSemanticsNode().config.getOrNull(SemanticsProperties.Selected) == true }
    }

    // The host's real image decoder reads the picture.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aPictureIsAttachedAndSentWithTheMessage() {
        // Writes a 40×60 PNG into the cache directory for the picker to hand back.
        val picture = File(app.cacheDir, "cover.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        openAssistant()
        // The "+" button opens the system's picker, which hands back the picture.
        compose.onAllNodes(hasClickAction() and !tabs).let { it[it.fetchSemanticsNodes().size - 3] }.performClick()
        // The "+" tap started an activity for a result; the shadow yields that intent so a result
        // can be delivered to it.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Waits until the picture has become a draft, so the message sent next carries it.
        compose.waitUntil(10_000) { ChatSessionStore.drafts.size == 1 }
        send("What is this cover?")
        compose.waitUntil(10_000) { shown("Libra read: What is this cover?") }
        // The file was a PNG, yet the sent attachment is expected to be typed image/jpeg.
        assertEquals("image/jpeg", ChatSessionStore.pendingMessages[0].attachments.single().mimeType)
    }

    @Test
    fun aLiveCallShowsATurnsCaptionsAndItsTranscriptIsSavedOpenedAndDeleted() {
        // The microphone permission is granted before the call opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.waitUntil(10_000) { app.container.cloudSync.isReady() }
        openAssistant()
        // Setting pendingOpen on the UI thread opens the call screen, the same way a link handed
        // in does.
        compose.runOnUiThread { compose.activity.pendingOpen.value = "call" }
        // The stand-in answers 1.5 s of the microphone's (silent) audio.
        compose.waitUntil(15_000) { shown("I heard 1.5 seconds of silence.") }
        // The caption for the caller's turn, beside the reply that was waited for.
        assertEquals(true, shown("(1.5 s of silence)"))
        // Hanging up leaves the call; the transcript is among the saved chats, and can be deleted.
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        // Five tabs showing again means the call screen has closed and the main screen is back.
        compose.waitUntil(10_000) { compose.onAllNodes(tabs).fetchSemanticsNodes().size == 5 }
        val store = AssistantHistoryStore.getInstance(app)
        compose.waitUntil(10_000) { store.conversations.value.isNotEmpty() }
        // The second non-tab button opens the list of saved chats.
        compose.onAllNodes(hasClickAction() and !tabs)[1].performClick()
        // Opened, the saved call continues in the chat.
        compose.onAllNodesWithText("(1.5 s of silence)").onFirst().performClick()
        compose.onAllNodesWithText("Continue").onFirst().performClick()
        // Continue puts the transcript into the chat, so its caption becomes the first pending
        // message.
        compose.waitUntil(5_000) { ChatSessionStore.pendingMessages.firstOrNull()?.text == "(1.5 s of silence)" }
        compose.onAllNodes(hasClickAction() and !tabs)[1].performClick()
        // onLast, because the continued chat now shows the same caption too; the list entry is the
        // later node.
        compose.onAllNodesWithText("(1.5 s of silence)").onLast().performClick()
        compose.onAllNodesWithText("Delete").onFirst().performClick()
        // The wait ends only when the delete has removed every saved conversation.
        compose.waitUntil(10_000) { store.conversations.value.isEmpty() }
    }

    @Test
    fun aVoiceChatHearsTheReaderSpeaksTheReplyAndIsSavedWhenEnded() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Installed before the voice chat opens, so a recognizer exists when the chat starts
        // listening.
        device.Speech.set()
        compose.waitUntil(10_000) { app.container.cloudSync.isReady() }
        openAssistant()
        // Taken before the voice chat opens, so the wait below can tell the chat's new engine
        // apart from any older one.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        compose.runOnUiThread { compose.activity.pendingOpen.value = "voice" }
        compose.waitUntil(10_000) { ShadowTextToSpeech.getLastTextToSpeechInstance().let { it != null && it !== engine } }
        // The shadow engine does not report readiness on its own, so success is reported by hand,
        // as a device's engine would.
        compose.runOnUiThread { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS) }
        // Results are fed only after the recognizer has been started; before that, no intent has
        // been recorded.
        compose.waitUntil(10_000) { ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let { shadowOf(it).lastRecognizerIntent } != null }
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Recommend a short novel")) }
        compose.runOnUiThread { shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard) }
        compose.waitUntil(10_000) { shown("Libra read: Recommend a short novel") }
        // The heard words are shown as well as the reply.
        assertEquals(true, shown("Recommend a short novel"))
        // The reply was spoken; the end button (the last one) ends the chat, which is saved.
        assertEquals("Libra read: Recommend a short novel", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(tabs).fetchSemanticsNodes().size == 5 }
        val store = AssistantHistoryStore.getInstance(app)
        // The saved entry is marked with kind "voice", which tells it apart from typed chats.
        compose.waitUntil(10_000) { store.conversations.value.any { it.kind == "voice" } }
        // The store outlives the test (a process-wide instance): the other tests start with no saved chat.
        store.clearAll()
        compose.waitUntil(10_000) { store.conversations.value.isEmpty() }
    }

    // Leaving a chat saves its transcript as it stands then, not as it stood when the chat began.
    @Test
    fun aChatLeftAfterItGrewIsSavedWhole() {
        val store = AssistantHistoryStore.getInstance(app)
        // Held in Compose state, so assigning a new transcript recomposes transcriptEffect with
        // it.
        val transcript = mutableStateOf(Transcript(listOf(TranscriptLine(true, "Hello", false))))
        val open = mutableStateOf(true)
        // Replaces the activity's content with only the effect. It stays composed while open is
        // true.
        compose.runOnUiThread { compose.activity.setContent { if (open.value) transcriptEffect("chat", "text", transcript.value, false) } }
        compose.waitForIdle()
        // The first save, made while the transcript holds one line.
        compose.waitUntil(10_000) { store.conversations.value.any { it.kind == "text" } }
        // Grows the transcript to three lines while the effect is still composed.
        transcript.value = Transcript(transcript.value.lines + TranscriptLine(false, "Hi", false) + TranscriptLine(true, "A book?", false))
        compose.waitForIdle()
        // Removing the effect from composition is the chat being left.
        open.value = false
        compose.waitForIdle()
        // The saved entry must hold all three lines, not the single line it started with.
        compose.waitUntil(10_000) { store.conversations.value.firstOrNull()?.lines?.size == 3 }
        store.clearAll()
        compose.waitUntil(10_000) { store.conversations.value.isEmpty() }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
