/*
 * Renders the stored line at the given index of a saved conversation as a message bubble, built as
 * an AiMessage with an empty list for its last argument. Both book links call onSelect first, then
 * open the book by title and author lookup or directly by id. Copy stores the text in the listener
 * state.
 */
package app.ui.assistant

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ai.AiMessage
import app.ai.Role
import app.ui.screens.NavActions
import app.actions.AppContainer
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.ai.SavedLine
import kotlinx.coroutines.CoroutineScope

internal class ConversationItemsLambda(
    private val conversation: SavedConversation,
    private val onSelect: () -> Unit,
    private val container: AppContainer,
    private val navigator: NavActions,
    private val scope: CoroutineScope,
    private val listener: MutableState<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        items: LazyItemScope,
        index: Int,
    ) {
        val line: SavedLine = conversation.lines.get(index)
        // A line flagged as user becomes Role.USER; any other line is shown as Role.ASSISTANT.
        val role =
            if (line.user) {
                Role.USER
            } else {
                Role.ASSISTANT
            }
        MessageBubble(
            message = AiMessage(role, line.text, emptyList()),
            onBookSuggestion = { title, author ->
                onSelect()
                openBookByTitle(container, navigator, scope, title, author)
            },
            onOpenBook = { bookId ->
                onSelect()
                navigator.openDetail(bookId)
            },
            onCopy = { text -> listener.value = text },
        )
    }
}
