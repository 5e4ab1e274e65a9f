package app.ui.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import app.books.db.BookmarkEntity
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

/**
 * Refresh action. Each click calls resetAndLaunch with the same captured scope, container and
 * bookmark.
 */
internal class AssistantActionsLambda(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val extra: BookmarkEntity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = { resetAndLaunch(scope, container, extra) }) {
            Icon(Icons.Filled.Refresh, contentDescription = null)
        }
    }
}
