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
import app.catalog.MangaCatalog
import app.catalog.TopManga
import app.ui.screens.NavActions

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
    LaunchedEffect(Unit) {
        // The bundled cartoon books go to the repository's cache, so their details open from it.
        BookSyncJob(container).run()
        @Suppress("UNCHECKED_CAST")
        CacheLoadJob(loaded, container, topState as androidx.compose.runtime.MutableState<ReaderState>, scope).run()
    }
    val entries = MangaCatalog.series.mapIndexedNotNull { i, s -> (loaded[s.key] as? TopManga)?.let { TopEntry(s, it, i + 1) } }
    // The grouped lists: the series by the official reader that offers them.
    val groups = entries.groupBy { it.series.reader.name }.toList()
    ReaderScreenContent(container, nav, ButtonDefaults.buttonColors(),
        remember { mutableStateOf(null) }, remember { mutableStateOf(null) }, remember { mutableStateOf(null) },
        remember { mutableStateOf(null) }, remember { mutableStateOf(null) }, selected, topState,
        remember { mutableStateOf(null) }, remember { mutableStateOf(null) }, remember { mutableIntStateOf(0) },
        LocalContext.current, null, remember { mutableStateListOf() }, arrayListOf(), emptyList(), entries,
        emptyList(), groups, emptyList(), emptyList(), emptyList(), LocalFocusManager.current, scope, false, true)
    // A tapped series shows its details.
    (selected.value as? TopEntry)?.let { entry -> showDetailsDialog(entry.series, entry.manga) { selected.value = null } }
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
