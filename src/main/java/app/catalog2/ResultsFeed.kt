package app.catalog2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.CatalogBook
import kotlinx.coroutines.CancellationException

/** The status of the paged results: [LoadingState], [Loaded] with the books so far, or [FeedError]. */
interface ReaderCallbacks

internal typealias LoadedState = Loaded

object LoadingState : ReaderCallbacks

object FeedError : ReaderCallbacks

/** What the paged results ask Open Library: the searched title (blank for none) among the books of a subject. */
class ReaderPagerState(val query: String, val subject: String)

/**
 * Fetches a page (0 first) of the results. A first page starts the list again, a later one adds to
 * the books in [cacheFlow]; a failure keeps its message in [errorFlow] and sets [FeedError].
 */
@Suppress("UNCHECKED_CAST")
suspend fun refreshResults(repository: AppContainer, statusFlow: MutableState<Any?>, source: ReaderPagerState,
                           cacheFlow: MutableState<Any?>, errorFlow: MutableState<Any?>, page: Int) {
    try {
        val result = repository.apiService.search(source.query, "", source.subject, page)
        val books = (if (page == 0) emptyList() else (cacheFlow.value as List<CatalogBook>?).orEmpty()) + result.books
        cacheFlow.value = books
        errorFlow.value = null
        statusFlow.value = Loaded(books, result.hasMore, page)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        errorFlow.value = e.message
        statusFlow.value = FeedError
    }
}
