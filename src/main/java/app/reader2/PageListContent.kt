/*
 * Adds one lazy-list item per document page, each drawn by PageItemContent2.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.Dp

/** Page items of the document list. */
internal fun LazyListScope.PageListContent(
    book: PdfDocument,
    renderWidth: Int,
    pageWidth: Dp,
) {
    // Keying by index keeps each page's item identity stable across recompositions.
    items(book.pageCount, key = { it }) { i ->
        PageItemContent2(book = book, index = i, renderWidth = renderWidth, pageWidth = pageWidth)
    }
}
