/*
 * Value pairing a SourceItem and a TopManga with an integer rank. The series id is what
 * TitleResolver reads.
 */
package app.catalog2

import app.catalog.TopManga
import app.catalog.SourceItem

data class TopEntry(
    val series: SourceItem,
    val manga: TopManga,
    val rank: Int,
)
