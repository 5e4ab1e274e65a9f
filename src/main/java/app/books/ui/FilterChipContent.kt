/*
 * Renders the filter chip at one index of a lazy list, with kind choosing how items are read: 0 as
 * an Author matched by name, 1 as a country string, anything else as a Region. Each chip is
 * selected when the shared selection equals its value and writes that value on click. Selection
 * must therefore hold a String for kinds 0 and 1 and a Region otherwise, or the casts fail.
 */
package app.books.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.catalog.Author
import app.catalog.Region

class FilterChipContent(
    private val items: List<Any?>,
    private val selection: MutableState<Any?>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val author = items[index] as Author
                // A null selection matches no author, so no chip is selected.
                val selected = (selection.value as String?) == author.name
                // Remembering the click lambda by selection and author keeps the same instance
                // across recompositions until one of them changes.
                val onClick = remember(selection, author) { { selection.value = author.name } }
                // Only author chips pass a colors argument (alpha 0.6).
                FilterChip(
                    selected,
                    onClick,
                    { Text(author.name) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.6f),
                    ),
                )
            }
            1 -> {
                val country = items[index] as String
                val selected = (selection.value as String?) == country
                val onClick = remember(selection, country) { { selection.value = country } }
                FilterChip(selected, onClick, { Text(country) })
            }
            else -> {
                val region = items[index] as Region
                val selected = (selection.value as Region?) == region
                val onClick = remember(selection, region.ordinal) { { selection.value = region } }
                FilterChip(selected, onClick, { Text(region.name) })
            }
        }
    }
}
