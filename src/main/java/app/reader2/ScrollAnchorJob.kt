/*
 * Finds where the current word or sentence starts on screen by combining the line's
 * TextLayoutResult with the list's visible items. When that point strays out of band, it scrolls
 * the list with a spring animation. It does nothing until a layout exists or while the list item
 * is off screen.
 */
package app.reader2

import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

// When the line holding the current position lies above 12% or below 72% of the viewport,
// glides the list so that line lands at 30% of it.
class ScrollAnchorJob(
    private val index: Int?,
    private val offset: Int,
    private val text: String,
    private val store: LazyListState,
    private val valueState: MutableState<TextLayoutResult?>,
    private val pageIndex: Int
) {
    suspend fun run() {
        val result = valueState.value ?: return
        val layout = result.multiParagraph
        val target = index ?: offset
        val last = text.length - 1
        // Clamping keeps the offset valid for getLineForOffset: a sentence start of -1 becomes 0,
        // and empty text maps to 0.
        val limitted = target.coerceIn(0, if (last < 0) 0 else last)
        val pos = layout.getLineForOffset(limitted)
        val start = layout.getLineTop(pos).toInt()
        val snapshot = store.layoutInfo
        // The row is looked up as list item pageIndex + 1; if that item is not visible, the job
        // returns without scrolling.
        val pageItem = snapshot.visibleItemsInfo.firstOrNull { it.index == pageIndex + 1 } ?: return
        val off = pageItem.offset
        val screenY = off + start
        val viewport = snapshot.viewportEndOffset
        val limittedViewport = viewport.toFloat()
        if (!(screenY > limittedViewport * 0.72f) && !(screenY < limittedViewport * 0.12f)) return
        val limittedScreenY = screenY.toFloat()
        // With a viewport end of 2000 and screenY of 1600, 1600 is past 1440, so delta is 1600 -
        // 600 = 1000 px and the list scrolls forward by that much.
        val delta = limittedScreenY - limittedViewport * 0.3f
        store.animateScrollBy(delta, spring())
    }
}
