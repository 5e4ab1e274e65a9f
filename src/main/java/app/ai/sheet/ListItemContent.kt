package app.ai.sheet

import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.catalog.CatalogBook
import app.catalog.Faith
import app.search.ui.SearchResultsContent
import app.ui.icons.CatalogIcon

/**
 * Per-item content of a lazy list. [kind] selects how `items[index]` is drawn:
 *
 *  * 0 -> a [Faith] filter chip; [text] holds the currently selected faith id.
 *  * else -> a [CatalogBook] row; [text] is shown as its trailing text.
 */
class ListItemContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val text: String?,
    private val onClick: (Any?) -> Unit,
) {
    @Composable
    fun Content(index: Int) {
        when (kind) {
            0 -> {
                val faith = items[index] as Faith
                FilterChip(
                    selected = text == faith.id,
                    onClick = remember(onClick, text, faith) { ActionRunner(0, onClick, text, faith) },
                    label = { FaithChipLabel(faith) },
                    leadingIcon = { FaithChipIcon(faith) },
                )
            }
            else -> {
                // Every non-zero kind expects CatalogBook elements; [text] is the same trailing
                // text for every row.
                val book = items[index] as CatalogBook
                SearchResultsContent(
                    CatalogIcon,
                    book.title,
                    book.formatAuthors(),
                    text,
                    onClick = { onClick(book) },
                )
            }
        }
    }
}
