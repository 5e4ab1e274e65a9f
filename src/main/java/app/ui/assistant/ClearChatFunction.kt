/*
 * Wraps clearChat as a no-argument function object. It holds the message list, pinned
 * conversations, scope, sending flag and container, so a caller can trigger it without passing
 * them.
 */
package app.ui.assistant

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ai.AiMessage
import app.actions.AppContainer
import com.zalmebex.app.data.ai.SavedConversation
import kotlinx.coroutines.CoroutineScope

internal class ClearChatFunction(
    private val messages: SnapshotStateList<AiMessage>,
    private val pinnedItems: SnapshotStateList<SavedConversation>,
    private val scope: CoroutineScope,
    private val isSending: MutableState<Boolean>,
    private val container: AppContainer,
) : () -> Unit {
    override operator fun invoke() {
        clearChat(messages, pinnedItems, scope, isSending, container)
    }
}
