package app.catalog2

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay

/**
 * Moves the pager to the next page every 5.2 seconds, wrapping around, unless the user is scrolling.
 */
internal suspend fun CarouselAutoAdvance(items: List<Any>, pagerState: PagerState) {
    // With no items, % 0 would throw; with one item there is nothing to advance to.
    if (items.size <= 1) return
    delay(5200)
    while (true) {
        if (!pagerState.isScrollInProgress) {
            // Modulo wraps the last page to 0, e.g. page 4 of 5 goes to 0.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % items.size)
        }
        if (items.size <= 1) break
        delay(5200)
    }
}
