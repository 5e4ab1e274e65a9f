/*
 * Renders one grid cell per country, passing BookListScreen the country, the locale and that
 * country's book count looked up by code.
 */
package app.books.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.catalog.Country
import app.ui.screens.NavActions
import java.util.Locale

class LocalizedBookList(
    private val items: List<Country>,
    private val locale: Locale,
    private val counts: Map<String, Int>,
    private val onClick: NavActions,
) {
    /**
     * List row for one country; the remembered click lambda opens that country's page by code.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
            val country = items[index]
            // The count is null when counts has no entry for the code, and BookListScreen receives
            // that null as is.
            val count = counts[country.code]
            val openCountry = remember(onClick, country) { { onClick.navigateTo("world/" + country.code) } }
            BookListScreen(
                country,
                locale,
                count,
                openCountry,
            )
    }
}
