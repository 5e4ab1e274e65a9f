package app.ads

import androidx.compose.foundation.lazy.LazyListScope
import app.actions.CoroutineScopeHolder
import app.ui.assistant.ConversationItemsLambda
import app.ui.screens.ChatState
import com.zalmebex.app.data.ai.SavedConversation
import kotlinx.coroutines.CoroutineScope

/** The other steps of [AiEnableLambda], R8 merged into it: a lazy list with one item per saved conversation message. */
internal fun AiEnableLambda.invokeConversationItems(p1: Any?): Any? {
        return when (step) {
            else -> {
                val conversation = owner as SavedConversation
                @Suppress("UNCHECKED_CAST")
                val onNewChat = extra as () -> Unit
                val holder = extra3 as CoroutineScopeHolder
                val conversations = extra4 as ChatState
                val scope = extra5 as CoroutineScope
                val messageState = extra6 as X.W0_2<*>
                val lazyColumn = p1 as LazyListScope
                // One lazy item per message, indexed 0 until size.
                val size = conversation.messages.size
                lazyColumn.items(size, itemContent = ConversationItemsLambda(conversation, onNewChat, holder, conversations, scope, messageState))
                Unit
            }
        }
}
