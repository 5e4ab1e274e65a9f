/*
 * List row for a faith, keyed as the faith id plus "-end".
 */
package app.ai.sheet

import app.catalog.Faith

data class EndRow(
    val faith: Faith
) : RowKey {

    override val key: String =
        "${faith.id}-end"
}
