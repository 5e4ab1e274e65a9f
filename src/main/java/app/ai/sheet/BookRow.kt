/*
 * Key joins faith id and Gutenberg number, e.g. "f-12".
 */
package app.ai.sheet

import app.catalog.CatalogBook
import app.catalog.Faith

data class BookRow(
    val faith: Faith,
    val gid: Int,
    val book: CatalogBook,
) : RowKey {
    override val key = "${faith.id}-$gid"
}
