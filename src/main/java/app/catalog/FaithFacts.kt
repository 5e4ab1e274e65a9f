package app.catalog

import androidx.annotation.StringRes

/**
 * The fact sheet attached to a [Faith].
 */
data class FaithFacts(
    val symbol: CharmSymbol,
    val foundedYear: Int?,
    val followers: ClosedFloatingPointRange<Double>?,
    @StringRes val origin: Int,
    @StringRes val scripture: Int,
    @StringRes val founder: Int,
)
