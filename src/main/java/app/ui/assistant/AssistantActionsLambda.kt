/*
 * Renders a delete icon button for one bookmark. A click launches a coroutine in the given scope
 * that calls deleteBookmark with the container and the bookmark captured at construction.
 */
package app.ui.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import app.books.db.BookmarkEntity
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.reader2.deleteBookmark

/**
 * Delete action of a bookmark row. Each click deletes the same captured bookmark through the
 * container.
 */
internal class AssistantActionsLambda(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val extra: BookmarkEntity,
) {
    @Composable
    operator fun invoke() {
        // The delete runs in a launched coroutine, so the click handler returns at once without
        // waiting for it.
        IconButton(onClick = { scope.launch { deleteBookmark(container, extra) } }) {
            Icon(Icons.Filled.Delete, contentDescription = null)
        }
    }
}
