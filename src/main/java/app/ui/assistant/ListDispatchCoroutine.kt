package app.ui.assistant

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/** Jumps the list back to its first item once there is anything to show. */
internal fun scrollToFirstItem(items: List<*>, listState: LazyListState): suspend CoroutineScope.() -> Unit = {
    if (items.isNotEmpty()) {
        // Empty lists are skipped; the jump is immediate, not animated.
        listState.scrollToItem(0)
    }
}
