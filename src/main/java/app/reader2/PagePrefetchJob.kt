package app.reader2

import androidx.compose.foundation.lazy.LazyListState

// Scrolls the page after [pageNumber] into view, a quarter of the viewport below the top,
// unless that page is already on screen.
class PagePrefetchJob(
    private val isEnabled: Boolean,
    private val pageNumber: Int,
    private val store: LazyListState
) {
    suspend fun run() {
        if (!isEnabled) return
        val target = pageNumber + 1
        // Negative page numbers are ignored, so the page scrolled to is always at least 1.
        if (pageNumber < 0) return
        // Already on screen — nothing to do.
        val layout = store.layoutInfo
        val alreadyVisible = layout.visibleItemsInfo.any { it.index == target }
        if (alreadyVisible) return
        // A negative offset leaves a quarter of the viewport above the page.
        val margin = -layout.viewportSize.height / 4
        store.scrollToItem(target, margin)
    }
}
