/*
 * Key is the faith id alone, so toggling expanded keeps it.
 */
package app.ai.sheet

import app.catalog.Faith

data class CardRow(
    val faith: Faith,
    val expanded: Boolean,
) : RowKey {
    override val key = faith.id
}
