package app.ui.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.ai.SavedLine

/**
 * Parts of a saved conversation row: 0 is the preview text, any other value the leading icon.
 */
internal class ConversationLineLambda(
    private val conversation: SavedConversation,
    private val part: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Any part other than 0 draws the icon. It is a call icon only when mode is exactly
        // "call"; every other mode gets the chat icon.
        when (part) {
            0 -> {
                // Prefers the first user message text, falling back to the last line.
                val lines: List<SavedLine> = conversation.lines
                val firstUser = lines.firstOrNull { it.user }?.text
                // A conversation with no lines shows an empty string.
                val fallback = firstUser ?: lines.lastOrNull()?.text.orEmpty()
                // The preview is capped at two lines and ends in an ellipsis when cut.
                Text(fallback, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            else -> Icon(
                if (conversation.kind == "call") Icons.Filled.Call else Icons.Filled.Chat,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
