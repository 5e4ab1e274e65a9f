package app.search

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.actions.AppContainer
import app.ai.BookGuess
import app.catalog.CatalogBook
import app.catalog.CatalogPage
import app.catalog.LanguageCodes
import app.catalog.Library
import app.catalog.PagedSearchLoader
import app.catalog.SearchPageLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the result pane of the search screen shows. */
sealed interface ResultState

/** Nothing to search for yet. */
object SearchIdle : ResultState

/** The typed text is too short to search for. */
object SearchTooShort : ResultState

object SearchLoading : ResultState

/** Offline (Gutenberg index) results, [page] pages of them so far, and the Open Library results of the same query. */
class SearchLoaded(val books: List<CatalogBook>, val remote: List<CatalogBook>, val hasMore: Boolean, val page: Int) : ResultState

class SearchFailed(val error: Throwable) : ResultState

/**
 * Searches the offline index for page [page] of the text in [queryState] (page 0 replaces the results, a later
 * page adds to them), and on page 0 Open Library too. [loadingState] is on while a later page loads.
 */
suspend fun loadSearchResults(
    container: AppContainer,
    language: String,
    library: Library?,
    context: Context,
    resultsState: MutableState<Any?>,
    loadingState: MutableState<Boolean>,
    queryState: MutableState<String>,
    page: Int,
) {
    val text = queryState.value.trim()
    if (text.isNotEmpty() && text.length < 2) {
        resultsState.value = SearchTooShort
        return
    }
    val previous = resultsState.value as? SearchLoaded
    if (page == 0 || previous == null) resultsState.value = SearchLoading else loadingState.value = true
    try {
        val db = container.repository.database.gutenbergRepository()
        container.apiService.loadCatalog(context, db)
        val offline = PagedSearchLoader(library, container.apiService, text, db, language, page).load()
        @Suppress("UNCHECKED_CAST")
        val remote = if (previous != null && page > 0) previous.remote else if (text.isEmpty()) emptyList() else runCatching {
            val marc = LanguageCodes.findByCode(language)?.marc ?: ""
            val loader = SearchPageLoader(0, container.apiService, text, null, marc, null)
            withContext(Dispatchers.IO) { (loader as suspend (CoroutineScope) -> CatalogPage)(this) }.books as List<CatalogBook>
        }.getOrElse { if (it is CancellationException) throw it else emptyList() }
        @Suppress("UNCHECKED_CAST")
        val books = offline.books as List<CatalogBook>
        resultsState.value =
            SearchLoaded(if (previous != null && page > 0) previous.books + books else books, remote, offline.hasMore, page)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        resultsState.value = SearchFailed(e)
    } finally {
        loadingState.value = false
    }
}

/** Searches for [value]: it becomes the query, the field lets go of focus, and it goes into the history. */
fun submitSearch(
    focusManager: FocusManager,
    scope: CoroutineScope,
    textState: MutableState<String>,
    selectedState: MutableState<Boolean>,
    errorState: MutableState<Throwable?>,
    container: AppContainer,
    retryState: MutableIntState,
    value: String,
) {
    textState.value = value
    selectedState.value = false
    errorState.value = null
    focusManager.clearFocus()
    // The same text searches again.
    retryState.intValue++
    scope.launch { PersistQueryText(container, value)() }
}

/** Commits a query picked from the panel under the field: as [submitSearch], and the suggestions go. */
fun commit(
    focusManager: FocusManager,
    scope: CoroutineScope,
    queryState: MutableState<String>,
    suggestionsState: MutableState<List<BookGuess>>,
    loadingState: MutableState<Boolean>,
    container: AppContainer,
    selectedIndexState: MutableIntState,
    query: String,
) {
    suggestionsState.value = emptyList()
    loadingState.value = false
    queryState.value = query
    focusManager.clearFocus()
    selectedIndexState.intValue++
    scope.launch { container.localStore.search(query) }
}
