package app.catalog2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import app.actions.appContainer
import app.catalog.BookCatalog
import app.catalog.MangaCatalog
import app.catalog.TopManga
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope

/**
 * The "manga" route: the top series of [MangaCatalog] with what the seed, the disk cache and the
 * services gave for them ([CacheLoadJob]), ranked by their place in the catalog.
 */
@Composable
fun AppEntry(nav: NavActions) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    val loaded = remember { mutableStateMapOf<String, Any?>() }
    val topState = remember { mutableStateOf<Any?>(ReaderState.LOADING) }
    val selected = remember { mutableStateOf<Any?>(null) }
    // The search: the typed text, its suggestions, the title that filters the top series, the running search.
    val text = remember { mutableStateOf<Any?>(null) }
    val suggestions = remember { mutableStateOf<Any?>(null) }
    val query = remember { mutableStateOf<Any?>(null) }
    val searching = remember { mutableStateOf<Any?>(false) }
    val filter = query.value as String?
    // The paged results: Open Library's manga, of the searched title when there is one.
    val feed = remember { mutableStateOf<Any?>(LoadingState) }
    val more = remember { mutableStateOf<Any?>(false) }
    val retries = remember { mutableIntStateOf(0) }
    val books = remember { mutableStateOf<Any?>(null) }
    val feedError = remember { mutableStateOf<Any?>(null) }
    val source = remember(filter) { ReaderPagerState(filter.orEmpty(), "manga") }
    // The status item's retry counts up retries, which loads the top series again.
    LaunchedEffect(retries.intValue) {
        // The bundled cartoon books go to the repository's cache, so their details open from it.
        BookSyncJob(container).run()
        @Suppress("UNCHECKED_CAST")
        CacheLoadJob(loaded, container, topState as androidx.compose.runtime.MutableState<ReaderState>, scope).run()
    }
    LaunchedEffect(source, retries.intValue) { LoadingStateJob(feed, container, source, books, feedError).run() }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(more.value) { RetryStatusJob(more as MutableState<Boolean>, feed, container, source, books, feedError).run() }
    val entries = MangaCatalog.series.mapIndexedNotNull { i, s -> (loaded[s.key] as? TopManga)?.let { TopEntry(s, it, i + 1) } }
        .filter { e -> filter == null || listOfNotNull(e.series.title, e.manga.title, e.manga.titleEnglish).any { it.contains(filter, ignoreCase = true) } }
    // The grouped lists: the series by the official reader that offers them.
    val groups = entries.groupBy { it.series.reader.name }.toList()
    ReaderScreenContent(container, nav, ButtonDefaults.buttonColors(), text, suggestions, query,
        remember { mutableStateOf(null) }, searching, selected, topState, feed, more, retries,
        LocalContext.current, null, remember { mutableStateListOf() }, arrayListOf(), emptyList(), entries,
        emptyList(), groups, emptyList(), BookCatalog.cartoonBooks, (feed.value as? Loaded)?.books.orEmpty(), LocalFocusManager.current, scope, false, true)
    // A tapped series shows its details.
    (selected.value as? TopEntry)?.let { entry -> showDetailsDialog(entry.series, entry.manga) { selected.value = null } }
    // Each time a series' details show, the "manga" interstitial trigger runs (OpenInBrowserAction).
    val shownManga = (selected.value as? TopEntry)?.manga
    LaunchedEffect(shownManga, block = OpenInBrowserAction(container, LocalContext.current, remember(shownManga) { mutableStateOf(shownManga) }, null) as suspend CoroutineScope.() -> Unit)
}

internal object SectionComponents {
    /** One row a series: its rank and title, its authors and first year; a tap hands the entry on. */
    fun bookRows(scope: LazyListScope, list: List<TopEntry>, prefix: String, onClick: (TopEntry) -> Unit) {
        scope.items(list, key = { "$prefix-${it.series.key}" }) { entry ->
            Column(Modifier.fillMaxWidth().clickable { onClick(entry) }.padding(16.dp, 8.dp)) {
                Text("${entry.rank}. ${entry.series.title}")
                Text(listOfNotNull(entry.manga.authors.joinToString(), entry.manga.year?.toString()).joinToString(" · "))
            }
        }
    }
}
