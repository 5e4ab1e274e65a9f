package app.catalog2

import app.catalog.TopManga
import app.catalog.TopMangaSeries

/**
 * Equality and hashCode cover series, manga and rank together.
 */
internal data class TopEntry(
    val series: TopMangaSeries,
    val manga: TopManga,
    val rank: Int,
)
