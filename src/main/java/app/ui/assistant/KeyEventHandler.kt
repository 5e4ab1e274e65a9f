/*
 * Maps a hardware Enter press in the chat input to a send. The handler holds all the screen state
 * that sendMessage needs and forwards it together with the current input text when Enter is
 * pressed without Shift and sending is allowed.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.actions.AppContainer
import app.ai.AiMessage
import app.ai.MediaAttachment
import kotlinx.coroutines.CoroutineScope

/**
 * Every field is fixed at construction, so canSend, includeContext and bookContext keep the values
 * they had when this handler was created.
 */
class KeyEventHandler(
    val canSend: Boolean,
    val input: MutableState<String>,
    val includeContext: Boolean,
    val messages: SnapshotStateList<AiMessage>,
    val attachments: SnapshotStateList<MediaAttachment>,
    val scope: CoroutineScope,
    val sending: MutableState<Boolean>,
    val streaming: MutableState<Boolean>,
    val bookContext: String,
    val error: MutableState<String?>,
    val container: AppContainer,
    val pendingImports: MutableState<Int>,
    val context: Context,
) : (KeyEvent) -> Boolean {

    override fun invoke(e: KeyEvent): Boolean {
        // Enter without Shift sends the input; the event is consumed on key down and key up alike.
        if ((e.key == Key.Enter || e.key == Key.NumPadEnter) && !e.isShiftPressed) {
            // Only key down sends, so one press never sends twice; with canSend false the key is
            // still consumed.
            if (e.type == KeyEventType.KeyDown && canSend) {
                val text = input.value
                sendMessage(
                    container, sending, streaming, input, error, pendingImports, context,
                    messages, attachments, bookContext, text, scope, includeContext,
                )
            }
            // Consuming both key down and key up keeps Enter from being handled any further.
            return true
        }
        // Other keys and Shift+Enter stay unconsumed for other handlers.
        return false
    }
}
