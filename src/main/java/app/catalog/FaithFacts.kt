package app.catalog

import androidx.annotation.StringRes

/**
 * The fact sheet attached to a [Faith].
 */
data class FaithFacts(
    val symbol: CharmSymbol,
    @StringRes val era: Int?,
    val followers: ClosedFloatingPointRange<Double>?,
    @StringRes val region: Int,
    val scriptures: Int,
    val concepts: Int,
)
