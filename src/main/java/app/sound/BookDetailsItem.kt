/*
 * Builds two composable lambdas for a book screen: a bordered card of label-value rows about a
 * writer, and a flow row of action buttons. The card derives an era and a lifespan from the
 * writer's birth and death years and picks the displayed name by language code. It adds the city,
 * genre, movement, language and free-book rows only when the data, or the remote feature flag,
 * allows them. The button row always shows three buttons and adds a collection button only when
 * the book's collectionId resolves in the supplied map.
 */
package app.sound

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.catalog.BookCollection
import app.catalog.CatalogBook
import app.catalog.Era
import app.catalog.WriterFacts
import app.catalog.WriterRef
import app.progress.softBackground
import app.ui.common.ButtonLabels
import app.util.displayCountry
import com.zalmebex.app.R
import com.zalmebex.app.data.cloud.AppConfig
import java.util.Locale

/**
 * Builds one lazy-list card of writer facts. A null languageCode throws,
 * because it is read with the not-null assertion.
 */
internal fun bookDetailsItem(
    accent: Color,
    tint: WriterRef,
    languageCode: String?,
    locale: Locale,
    details: WriterFacts?,
    tags: List<*>?,
    appConfig: State<AppConfig>
): @Composable LazyItemScope.() -> Unit = {
    val birthYear = tint.birthYear
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .softBackground(MaterialTheme.colorScheme.surface.copy(alpha = 0.78f), 18)
            .border(BorderStroke(1.dp, accent.copy(alpha = 0.45f)), RoundedCornerShape(18.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // This runs even when lifespanUnknown is set. A writer without a death year uses only the
        // year they turned 35.
        val deathYear = tint.deathYear
        // The era is taken from the year the writer turned 35, or from the death year if that came first
        val eraYear = if (deathYear == null) birthYear + 35 else minOf(birthYear + 35, deathYear)
        // The thresholds are tested in ascending order, so each one works only as an upper bound,
        // and any negative year lands in ANTIQUITY. For birthYear 1564 with deathYear 1616,
        // eraYear is min(1599, 1616) = 1599, which passes the first two checks and yields
        // RENAISSANCE.
        val era = when {
            eraYear < 500 -> Era.ANTIQUITY
            eraYear < 1450 -> Era.MIDDLE_AGES
            eraYear < 1650 -> Era.RENAISSANCE
            eraYear < 1800 -> Era.ENLIGHTENMENT
            eraYear < 1900 -> Era.NINETEENTH
            eraYear < 1990 -> Era.TWENTIETH
            else -> Era.CONTEMPORARY
        }
        // This when is an expression with no else branch, so it must list every Era value to
        // compile.
        val eraLabeled = when (era) {
            Era.ANTIQUITY -> R.string.era_antiquity
            Era.MIDDLE_AGES -> R.string.era_middle_ages
            Era.RENAISSANCE -> R.string.era_renaissance
            Era.ENLIGHTENMENT -> R.string.era_enlightenment
            Era.NINETEENTH -> R.string.era_19th
            Era.TWENTIETH -> R.string.era_20th
            Era.CONTEMPORARY -> R.string.era_contemporary
        }

        titledRow(label = stringResource(R.string.section_era), value = stringResource(eraLabeled))
        // Only the exact code "ar" selects nameAr; every other value uses name.
        titledRow(
            label = stringResource(R.string.section_origin),
            value = (if (languageCode!! == "ar") tint.nameAr else tint.name) + ", " +
                displayCountry(tint.birthCountry, locale)
        )
        // This row is skipped when either details or its city is null.
        details?.city?.let { titledRow(label = stringResource(R.string.section_city), value = it) }

        // There is no year zero, so a span from BC into AD is one year shorter
        val lifespan = if (tint.lifespanUnknown || deathYear == null) {
            null
        } else {
            // For example, birthYear -70 and deathYear 19 give 19 - (-70) - 1 = 88 years.
            deathYear - birthYear - (if (birthYear < 0 && deathYear > 0) 1 else 0)
        }
        if (lifespan != null) {
            titledRow(
                label = stringResource(R.string.section_lifespan),
                value = stringResource(R.string.lifespan_years, lifespan)
            )
        }
        titledRow(
            label = stringResource(R.string.section_country),
            value = countryFlag(tint.country) + "  " + displayCountry(tint.country, locale)
        )

        // Each list row appears only when details and that particular list are both non-null and
        // non-empty, because == true is false for a null chain. Entries are joined with a middle
        // dot.
        if (details?.genres?.isNotEmpty() == true) {
            titledRow(label = stringResource(R.string.section_genres), value = details.genres.joinToString(" · "))
        }
        if (details?.movements?.isNotEmpty() == true) {
            titledRow(label = stringResource(R.string.section_movements), value = details.movements.joinToString(" · "))
        }
        if (details?.languages?.isNotEmpty() == true) {
            titledRow(label = stringResource(R.string.section_languages), value = details.languages.joinToString(" · "))
        }
        // The flag is read through State, so a config change recomposes the card. A null tags list
        // shows an ellipsis instead of a count.
        if (appConfig.value.isFeatureEnabled("freeBookBadges")) {
            titledRow(
                label = stringResource(R.string.section_free_books),
                value = tags?.size?.toString() ?: "…"
            )
        }
    }
}

/**
 * The buttons are emitted in call order, so the optional collection button always sits between the
 * secondary and trailing buttons.
 */
@OptIn(ExperimentalLayoutApi::class)
internal fun bookButtonsRow(
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    book: CatalogBook,
    onOpenCollection: (BookCollection) -> Unit,
    onTrailing: () -> Unit,
    accent: Color,
    collections: Map<Int, BookCollection>?
): @Composable FlowRowScope.() -> Unit = {
    TextButton(onClick = onPrimary) { AccentActionLabel(accent) }
    TextButton(onClick = onSecondary, content = ButtonLabels.Secondary)
    val collectionId = book.collectionId
    val collection = if (collectionId != null) collections?.get(collectionId) else null
    if (collection != null) {
        // A null collectionId, a null map or a missing key each leave this button out.
        TextButton(onClick = { onOpenCollection(collection) }, content = ButtonLabels.Collection)
    }
    TextButton(onClick = onTrailing, content = ButtonLabels.Trailing)
}
