package app.ai.sheet

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the list to the book row whose id equals [pendingKey], then clears
 * [pendingKey]. Does nothing while [pendingKey] is null.
 */
class ScrollToMatchingItem(
    private val rows: List<ContentState>,
    private val listState: LazyListState,
    private val pendingKey: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val matchKey = pendingKey.value ?: return
        // Only book rows can match, and the first row with that id wins.
        val index = rows.indexOfFirst { it is BookRowState && it.book.id == matchKey }
        if (index >= 0) listState.scrollToItem(index)
        // Cleared even when no row matched, so an unknown id is not retried.
        pendingKey.value = null
    }
}
