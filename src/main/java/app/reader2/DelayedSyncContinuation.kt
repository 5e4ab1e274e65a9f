/*
 * Watches the list's first visible item index as a snapshot flow and hands each index that stays
 * unchanged for 600 milliseconds to a ProgressCollector built from the PDF, container, book, scale
 * and index state.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.actions.AppContainer
import app.books.db.BookEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce

// Waits for the visible page to settle before handling it.
internal class DelayedSyncContinuation(
    private val listState: LazyListState,
    private val pdf: Pdf,
    private val repository: AppContainer,
    private val book: BookEntity,
    private val scaleState: MutableFloatState,
    private val indexState: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Debounce drops intermediate indices, so fast scrolling from page 3 to 9 delivers only 9;
        // collecting never ends on its own.
        snapshotFlow { listState.firstVisibleItemIndex }
            .debounce(600)
            .collect(ProgressCollector(pdf, repository, book, scaleState, indexState))
    }
}
