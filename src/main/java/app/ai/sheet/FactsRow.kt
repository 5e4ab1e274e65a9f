/*
 * List row for a faith, keyed as the faith id plus "-facts".
 */
package app.ai.sheet

import app.catalog.Faith

data class FactsRow(
    val faith: Faith
) : RowKey {

    override val key: String =
        "${faith.id}-facts"
}
