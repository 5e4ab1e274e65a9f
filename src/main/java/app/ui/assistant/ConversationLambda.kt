/*
 * Renders one row of the saved conversations list from the current list value at the given index.
 * ConversationLineLambda supplies the preview text as part 0 and the leading icon as part 1. The
 * date appears below, and the delete button is bound to the history store. Tapping the row stores
 * that conversation in selectedConversation.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation

/**
 * One row of the saved conversations list.
 */
internal class ConversationLambda(
    private val conversations: State<List<SavedConversation>>,
    private val selectedConversation: MutableState<SavedConversation?>,
    private val context: Context,
    private val history: AssistantHistoryStore,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        items: LazyItemScope,
        index: Int,
    ) {
        // Reads the list state on each composition, so the index must lie inside the current list;
        // an index past its end throws.
        val conversation = conversations.value[index]
        ListItem(
            headlineContent = ConversationLineLambda(conversation, 0),
            modifier = Modifier.clickable { selectedConversation.value = conversation },
            supportingContent = { ConversationDate(conversation, context) },
            leadingContent = ConversationLineLambda(conversation, 1),
            trailingContent = { DeleteConversationButton(history, conversation) },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}
