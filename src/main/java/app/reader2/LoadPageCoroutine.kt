/*
 * Scrolls the lazy page list straight to the given item index, without animation.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListState

suspend fun loadPageCoroutine(controller: LazyListState, pageIndex: Int) {
    controller.scrollToItem(pageIndex)
}
