/*
 * Builds one country's page as a LazyListScope lambda: a header with flag, localized name and two
 * tabs, then a row of writers from AuthorCatalog born there, then content picked by selectedTab.
 * Tab 0 shows section chips over country.authors and local books from localItems. Tab 1 shows
 * remote books: remoteState gives their stage and remoteItems gives the rows. The list loads
 * nothing itself; its buttons only write retryTrigger, refreshState and loadMoreState for other
 * code to act on.
 */
package app.books.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.catalog.AuthorCatalog
import app.catalog.CatalogBook
import app.catalog.Country
import app.ui.screens.NavActions
import java.util.Locale

class LazyListContent(
  @JvmField val country : Country,
  @JvmField val navActions : NavActions,
  @JvmField val sectionState : MutableState<Any?>,
  @JvmField val refreshState : MutableState<Any?>,
  @JvmField val remoteState : MutableState<RemoteState>,
  @JvmField val loadMoreState : MutableState<Boolean>,
  @JvmField val selectedTab : MutableIntState,
  @JvmField val retryTrigger : MutableIntState,
  @JvmField val query : String,
  @JvmField val localItems : List<Any?>?,
  @JvmField val remoteItems : List<Any?>,
  @JvmField val locale : Locale,
) : (LazyListScope) -> Unit {
  override fun invoke(scope : LazyListScope) {
    val country = this.country
    val entries = country.authors
    // The header: flag, name and the two tabs (the country's authors, Open Library).
    scope.item {
      Column(Modifier.padding(16.dp)) {
        // A Locale built from only the country code names the region in the user's locale, so code
        // FR shows France for English.
        Text(country.flagEmoji() + "  " + Locale("", country.code).getDisplayCountry(locale), style = MaterialTheme.typography.headlineSmall)
        TabRow(selectedTab.intValue, Modifier.padding(top = 8.dp)) {
          // The tabs only write selectedTab. The branch below reads it, so a tap rebuilds the list
          // for the other tab.
          Tab(selectedTab.intValue == 0, { selectedTab.intValue = 0 }, icon = { Icon(Icons.Filled.Person, null) })
          Tab(selectedTab.intValue == 1, { selectedTab.intValue = 1 }, icon = { Icon(Icons.Filled.Public, null) })
        }
      }
    }
    // The summary: the featured writers born in this country, each opening its author page.
    scope.item {
      LazyRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The whole author catalog is scanned each time this row composes. nameFor gets only the
        // language part of locale.
        AuthorCatalog.authors.filter { it.birthCountry == country.code }.forEach { writer ->
          item { Text(writer.nameFor(locale.language), Modifier.clickable { navActions.navigateTo("author/" + writer.id) }, color = MaterialTheme.colorScheme.primary) }
        }
      }
    }
    if (selectedTab.intValue == 0) {
      // Chips appear only when the country has authors. With none, a blank text stands in and
      // localItems is not read.
      if (!entries.isEmpty()) {
        scope.item {
          LazyRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(entries.size) { FilterChipContent(entries, sectionState, 0)(this, it) }
          }
        }
      }
      if (entries.isEmpty()) {
        scope.item { Text("", Modifier.padding(16.dp)) }
      } else {
        val items = localItems
        // A null list means the local books are not loaded yet, and a spinner shows. An empty list
        // shows blank text instead.
        if (items == null) {
          scope.item { CircularProgressIndicator(Modifier.padding(16.dp)) }
        } else if (items.isEmpty()) {
          scope.item { Text("", Modifier.padding(16.dp)) }
        } else {
          // Book ids key the rows, so they must be unique within localItems, because Compose
          // rejects duplicate keys.
          scope.items(items.size, { (items[it] as CatalogBook).id }) { bookRow(items[it] as CatalogBook, navActions) }
        }
      }
    } else {
      // This refresh writes both refreshState and retryTrigger. The retry buttons below only
      // increment retryTrigger.
      scope.item { OutlinedButton({ refreshState.value = Unit; retryTrigger.intValue++ }, Modifier.padding(horizontal = 16.dp)) { Icon(Icons.Filled.Refresh, null) } }
      when (val value = remoteState.value) {
        Loading -> scope.item { CircularProgressIndicator(Modifier.padding(16.dp)) }
        Idle -> scope.item { OutlinedButton({ retryTrigger.intValue++ }, Modifier.padding(16.dp)) { Icon(Icons.Filled.Refresh, null) } }
        is Failed -> scope.item {
          Column(Modifier.padding(16.dp)) {
            Text(value.error.message.orEmpty(), color = MaterialTheme.colorScheme.error)
            OutlinedButton({ retryTrigger.intValue++ }) { Icon(Icons.Filled.Refresh, null) }
          }
        }
        is LoadedState -> {
          // Emptiness is judged from the latest state's items, while the rows below come from
          // remoteItems.
          if (value.items.isEmpty()) {
            scope.item { Text("", Modifier.padding(16.dp)) }
          }
          val results = remoteItems
          // The key joins r, the index and the id: index 3 with id OL1W gives r3OL1W. The same id
          // at two positions therefore still yields distinct keys.
          scope.items(results.size, { "r" + it + (results[it] as CatalogBook).id }) { bookRow(results[it] as CatalogBook, navActions) }
          if (value.hasMore) {
            // This only sets loadMoreState. Fetching is left to code that reads it, as RetryEffect
            // does with its loadMore flag.
            scope.item { OutlinedButton({ loadMoreState.value = true }, Modifier.fillMaxWidth().padding(16.dp)) { Icon(Icons.Filled.ExpandMore, null) } }
          }
        }
      }
    }
  }
}
