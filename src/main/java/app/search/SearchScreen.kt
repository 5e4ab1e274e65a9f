/*
 * Collects the search tab's state and hands it to BackdropScreen for display. Search settings and
 * the popular history come from flows in the local store, and the AI switch comes from the
 * catalog. The query, category, results and suggestion cells live here and are shared by three
 * effects. Each effect restarts when its keys change and runs a job object with its own coroutine
 * scope. The results job writes the results and loadingMore cells, the suggestion job writes
 * guesses and guessing, and the quick match job writes quick.
 */
package app.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import app.actions.appContainer
import app.ai.BookGuess
import app.catalog.CatalogBook
import app.catalog.Library
import app.ui.screens.NavActions

/** The search tab, route "search?cat={cat}&q={q}": [cat] names a category (or is empty), [q] the first query. */
@Composable
fun SearchScreen(nav: NavActions, cat: String, q: String) {
    val container = appContainer()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // Null until the first emission, so language is "" before the settings arrive.
    val settings = container.localStore.searchFlow.collectAsState(initial = null)
    val history = container.localStore.popularFlow.collectAsState(emptyList())
    val aiEnabled = container.catalog.enabled.collectAsState()
    val query = rememberSaveable { mutableStateOf(q) }
    // A cat that matches no entry's name, including an empty one, gives null, which means no
    // category.
    val category = rememberSaveable { mutableStateOf(Library.entries.firstOrNull { it.name == cat }) }
    val error = remember { mutableStateOf<Throwable?>(null) }
    val focused = remember { mutableStateOf(false) }
    val retry = remember { mutableIntStateOf(0) }
    val loadingMore = remember { mutableStateOf(false) }
    // Typed Any? so that loadSearchResults, which takes MutableState<Any?>, can write it. It
    // starts as SearchIdle.
    val results = remember { mutableStateOf<Any?>(SearchIdle) }
    val guesses = remember { mutableStateOf(emptyList<BookGuess>()) }
    val guessing = remember { mutableStateOf(false) }
    val quick = remember { mutableStateOf(emptyList<CatalogBook>()) }
    val language = settings.value?.searchLanguage ?: ""
    // Each change of the text, category, language or a retry searches again after a short wait.
    LaunchedEffect(query.value, category.value, language, retry.intValue, settings.value != null) {
        // The settings.value != null key restarts this search once when the settings first load,
        // even if the language stays "".
        DebouncedSearch(category.value, language, settings, query, loadingMore, results, container, context)(this)
    }
    // While the field has focus: AI suggestions and quick offline matches for the typed text.
    LaunchedEffect(query.value, focused.value, aiEnabled.value) {
        SuggestionFetcher(container, guesses, aiEnabled, focused, query, guessing)(this)
    }
    LaunchedEffect(query.value, focused.value) {
        // Language is passed but is not a key, so a change of language alone does not rerun this
        // lookup.
        BookSearchLoader(focused, query, quick, container, context, language)(this)
    }
    BackdropScreen(
        query, error, focusManager, scope, container, category.value, category, nav, focused, retry, language,
        results, loadingMore, history, guesses, quick, guessing, aiEnabled,
    )
}
