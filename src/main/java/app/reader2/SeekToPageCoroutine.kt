/*
 * Jumps without animation to a page in whichever view the scroll mode selects.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

/** Seek to a page — scroll/flip aware. */
internal suspend fun SeekToPageCoroutine(
    listState: LazyListState,
    pagerState: PagerState,
    targetIndex: Int,
    useScroll: State<Boolean>,
) {
    // The mode is read once at call time, not observed.
    if (useScroll.value) listState.scrollToItem(targetIndex)
    else pagerState.scrollToPage(targetIndex)
}
