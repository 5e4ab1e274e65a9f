package app.catalog

import androidx.annotation.StringRes

/** A religion, spirituality, or myth. */
data class Faith(
    val id: String,
    val tradition: String, // the grouping
    @StringRes val name: Int,
    @StringRes val desc: Int,
    val accent: Long, // accent color
    val texts: List<Int>, // Gutenberg ids
    val studies: List<Int>,
    val facts: FaithFacts?,
)
