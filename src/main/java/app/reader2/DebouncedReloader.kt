package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.books.db.BookEntity
import app.actions.AppContainer
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

/** Saves the reading position once the current page has settled for 500 ms. */
@OptIn(FlowPreview::class)
internal suspend fun trackReadingProgress(
    listState: LazyListState,
    pagerState: PagerState,
    scrollMode: State<Boolean>,
    container: AppContainer,
    book: BookEntity,
    pages: List<String>,
) {
    // Reads whichever state the mode selects; debounce drops pages passed during fast scrolling,
    // so only one held 500 ms is saved.
    snapshotFlow { if (scrollMode.value) listState.firstVisibleItemIndex else pagerState.currentPage }
        .debounce(500L)
        .collect { page ->
            // As for a PDF: the zero-based page over the last index, "c:<page>" as the locator.
            val progress = if (pages.size > 1) page / (pages.size - 1f) else 1f
            container.repository.updateProgress(book.id, progress, "c:$page")
        }
}
