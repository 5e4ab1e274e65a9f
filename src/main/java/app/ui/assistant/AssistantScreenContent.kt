/*
 * Builds the lazy-list content of the assistant screen in a fixed order: a header item, then one
 * item per message keyed by message id, then an optional typing indicator, then an optional error
 * item. The shared mutable states passed in decide which optional items appear. They are also
 * handed on to the header and error composables, so all of them read and write the same state.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ai.AiMessage
import app.ui.screens.NavActions
import app.actions.AppContainer
import com.zalmebex.app.data.ai.SavedConversation
import kotlinx.coroutines.CoroutineScope

internal class AssistantScreenContent(
    private val messages: SnapshotStateList<AiMessage>,
    private val launcher: d.j,
    private val showHeader: Boolean,
    private val query: String,
    private val selectedIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val context: Context,
    private val pinnedItems: SnapshotStateList<SavedConversation>,
    private val isSending: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val error: MutableState<Throwable?>,
    private val isCancelled: MutableState<Boolean>,
    private val navigator: NavActions,
    private val cache: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            AssistantHeader(
                messages, launcher, showHeader, query, selectedIndex, scope, container, context,
                pinnedItems, isSending, isLoadingMore, error, isCancelled,
            )
        }
        // Keys come from message ids, so ids must be unique within the list; a duplicate key makes
        // the lazy list throw.
        lazyColumn.items(messages, key = { it.id }) { message ->
            MessageItem(message, container, navigator, scope, cache)
        }
        // Typing indicator while a reply is pending.
        if (isSending.value && !isCancelled.value) {
            lazyColumn.item { TypingIndicator(messages) }
        }
        // Reads the error state once into a local so the null check smart-casts it and the item
        // receives a non-null Throwable.
        val value = error.value
        if (value != null) {
            lazyColumn.item {
                AssistantErrorItem(
                    value, showHeader, query, selectedIndex, scope, container, context, messages,
                    pinnedItems, isSending, isLoadingMore, error, isCancelled,
                )
            }
        }
    }
}
