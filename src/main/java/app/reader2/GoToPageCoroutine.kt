/*
 * Scrolls the list to a saved bookmark's page, clamping the index parsed from its locator into the
 * document's page range.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import app.books.db.BookmarkEntity

internal suspend fun goToPageCoroutine(
    controller: LazyListState,
    savedBookmark: BookmarkEntity,
    document: Pdf,
) {
    val pageIndex = parsePitchSetting(savedBookmark.locator).coerceIn(
        0,
        document.doc.pageCount - 1,
    )
    controller.scrollToItem(pageIndex)
}
