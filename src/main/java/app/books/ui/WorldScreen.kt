package app.books.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.actions.appContainer
import app.catalog.CatalogBook
import app.catalog.Country
import app.catalog.CountryRegistry
import app.catalog.Region
import app.ui.screens.NavActions
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The state of a country's Open Library tab. */
sealed interface RemoteState
data object Idle : RemoteState
data object Loading : RemoteState
data class Failed(val error: Throwable) : RemoteState

/**
 * Loads [page] of the Open Library books on the country's literature (its adjective as the subject)
 * into [results]: page 0 replaces them, later pages add to them; [status] gets the total found.
 */
suspend fun loadingState(
    container: AppContainer,
    remoteState: MutableState<RemoteState>,
    country: Country,
    results: SnapshotStateList<Any?>,
    status: MutableState<Any?>,
    page: Int,
) {
    try {
        val found = container.apiService.search("", "", country.adjective + " literature", page)
        if (page == 0) results.clear()
        results.addAll(found.books)
        status.value = found.total
        remoteState.value = LoadedState(found.books, found.hasMore, page)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        remoteState.value = Failed(e)
    }
}

/** The offline index's books under each of [names], the index loaded first; none where that fails. */
suspend fun indexBooks(container: AppContainer, names: List<String>): List<CatalogBook> = runCatching {
    val index = container.repository.database.gutenbergRepository()
    container.apiService.loadCatalog(context = container.repository.app, db = index)
    names.flatMap { index.byAuthor(it) }.map { container.apiService.parseGutenbergBook(it) }
}.getOrElse { if (it is CancellationException) throw it; emptyList() }

/** A country's card in the grid: flag, name in [locale] and the offline index's book count. */
@Composable
fun BookListScreen(country: Country, locale: Locale, count: Int?, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(country.flagEmoji(), style = MaterialTheme.typography.headlineMedium)
            Text(Locale("", country.code).getDisplayCountry(locale), style = MaterialTheme.typography.titleMedium)
            if (count != null) Text(count.toString(), style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** A book of a list: title and authors; a tap opens its detail. */
@Composable
fun bookRow(book: CatalogBook, nav: NavActions) {
    Column(Modifier.fillMaxWidth().clickable { nav.openDetail(book.id) }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(book.title, style = MaterialTheme.typography.titleSmall)
        Text(book.formatAuthors, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Route "world": the countries by region, with their book counts. */
@Composable
fun drawRoot(controller: NavActions) {
    val container = appContainer()
    val context = LocalContext.current
    val locale = LocalConfiguration.current.locales[0]
    val counts by produceState<Any?>(null) { BookCountLoader(container, context)(this) }
    val region = rememberSaveable { mutableStateOf<Any?>(null) }
    val filter = remember { mutableStateOf<Any?>(null) }
    val sort = remember { mutableStateOf<Any?>(null) }
    @Suppress("UNCHECKED_CAST")
    val labels = (counts as Map<Any?, Any?>?).orEmpty()
    Column(Modifier.fillMaxSize()) {
        BackdropContent(
            controller, region, filter, sort, "", CountryRegistry.countries, Region.entries, locale, labels,
            LocalFocusManager.current, false, false,
        )(this)
    }
}

/** Route "world/{code}?author=": a country's authors and their books, and its Open Library tab. */
@Composable
fun showSearchScreen(controller: NavActions, code: String, author: String) {
    val country = CountryRegistry.findByCode(code) ?: return
    val container = appContainer()
    val locale = LocalConfiguration.current.locales[0]
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    val retryTrigger = remember { mutableIntStateOf(0) }
    val section = rememberSaveable { mutableStateOf<Any?>(author.ifEmpty { country.authors.firstOrNull()?.name }) }
    val refresh = remember { mutableStateOf<Any?>(null) }
    val remoteState = remember { mutableStateOf<RemoteState>(Idle) }
    val loadMore = remember { mutableStateOf(false) }
    val results = remember { mutableStateListOf<Any?>() }
    val status = remember { mutableStateOf<Any?>(null) }
    // The results and the books are set on the main thread, where the list is measured: a value set from another
    // thread while the list measures changes its item count under it.
    LaunchedEffect(selectedTab.intValue, retryTrigger.intValue) {
        withContext(Dispatchers.Main) { LoadEffect(selectedTab, remoteState, container, country, results, status)(this) }
    }
    LaunchedEffect(loadMore.value) { withContext(Dispatchers.Main) { RetryEffect(loadMore, remoteState, container, country, results, status)(this) } }
    // The selected author's books from the offline index, under each of the author's index names.
    val localItems by produceState<List<Any?>?>(null, section.value) {
        value = null
        val names = country.authors.firstOrNull { it.name == section.value }?.indexNames.orEmpty()
        withContext(Dispatchers.Main) { value = indexBooks(container, names) }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        LazyListContent(
            country, controller, section, refresh, remoteState, loadMore, selectedTab, retryTrigger, author,
            localItems, results, locale,
        )(this)
    }
}
