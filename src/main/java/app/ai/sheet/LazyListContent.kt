package app.ai.sheet

import androidx.compose.foundation.lazy.LazyListScope
import app.books.db.BookEntity
import app.catalog.CatalogBook

/**
 * Fills a lazy row with one entry per element of [items]. Each entry is drawn by
 * [LazyItemContent] with the same [kind]:
 *  * 0 -> [BookEntity] cards
 *  * else -> [CatalogBook] panels
 *
 * [content] receives the element that was clicked.
 */
class LazyListContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val content: (Any?) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Keys come from each element's id, so ids must be distinct within one list; LazyListScope
     * rejects duplicate keys.
     */
    override fun invoke(scope: LazyListScope) {
        when (kind) {
            0 -> {
                val itemContent = LazyItemContent(0, items, content)
                // Kind 0 casts every element to BookEntity for its key; any other element type
                // throws ClassCastException.
                scope.items(
                    count = items.size,
                    key = { index -> (items[index] as BookEntity).id },
                    contentType = { null },
                ) { index -> itemContent.Content(index) }
            }
            else -> {
                // Every non-zero kind draws the kind 1 details panel and keys by CatalogBook id.
                val itemContent = LazyItemContent(1, items, content)
                scope.items(
                    count = items.size,
                    key = { index -> (items[index] as CatalogBook).id },
                    contentType = { null },
                ) { index -> itemContent.Content(index) }
            }
        }
    }
}
