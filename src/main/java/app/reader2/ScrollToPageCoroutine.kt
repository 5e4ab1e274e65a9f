package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

/** Scrolls the list or flips the pager to the target page. */
private suspend fun ScrollToPageCoroutine(
    listState: LazyListState,
    pagerState: PagerState,
    targetIndex: Int,
    useScroll: State<Boolean>,
) {
    // Jumps without animation; only the state of the current mode moves.
    if (useScroll.value)
        listState.scrollToItem(targetIndex)
    else
        pagerState.scrollToPage(targetIndex)
}
