/*
 * Shows a full-size adaptive grid: one full-width cell holds a horizontal row of category chips,
 * then one cell follows for each country in entries that passes two filters. A country passes when
 * selectionState is null or equals its region, and when its region name in locale contains the
 * trimmed query, ignoring case, so " fra " matches France in English. selectionState is read
 * during composition, so any write to it rebuilds the filtered list.
 */
package app.books.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import app.catalog.Country
import app.ui.screens.NavActions
import java.util.Locale

class BackdropContent(
  @JvmField val navActions : NavActions,
  @JvmField val selectionState : MutableState<Any?>,
  @JvmField val filterState : MutableState<Any?>,
  @JvmField val sortState : MutableState<Any?>,
  @JvmField val query : String,
  @JvmField val entries : List<Any?>,
  @JvmField val categories : List<Any?>,
  @JvmField val locale : Locale,
  @JvmField val labels : Map<Any?, Any?>,
  @JvmField val focus : FocusManager,
  @JvmField val expanded : Boolean,
  @JvmField val grouped : Boolean,
) {

  @Composable
  operator fun invoke(scope : ColumnScope) {
      // Columns are at least 160 dp wide. A 400 dp screen leaves 368 dp inside the side padding,
      // which fits two columns and one 12 dp gap.
      val columns = GridCells.Adaptive(160.dp)
      val horizontalPadding = 16.dp
      val contentPadding = PaddingValues(horizontalPadding, 0.dp, horizontalPadding, 32.dp)
      val spacing = 12.dp
      val horizontalArrangement = Arrangement.spacedBy(spacing)
      val verticalArrangement = Arrangement.spacedBy(spacing)
      // The grid: the region chips across the full width, then the countries of the selected
      // region whose name holds the query.
      val shown = entries.map { it as Country }.filter { country ->
        (selectionState.value == null || country.region == selectionState.value) &&
          Locale("", country.code).getDisplayCountry(locale).contains(query.trim(), true)
      }
      @Suppress("UNCHECKED_CAST")
      val counts = labels as Map<String, Int>
      LazyVerticalGrid(columns, Modifier.fillMaxSize(), contentPadding = contentPadding, verticalArrangement = verticalArrangement, horizontalArrangement = horizontalArrangement) {
        // maxLineSpan makes the chip row take a whole grid line, whatever the column count.
        item(span = { GridItemSpan(maxLineSpan) }) {
          LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(categories.size) { FilterChipContent(categories, selectionState, 2)(this, it) }
          }
        }
        // Each cell gets the filtered list and an index into it, not an index into entries.
        items(shown.size) { LocalizedBookList(shown, locale, counts, navActions)(this, it) }
      }
  }
}
