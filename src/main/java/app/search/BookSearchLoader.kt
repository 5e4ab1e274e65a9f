/*
 * Runs one book search against shared state holders. When search is active and the query is not
 * blank, it waits briefly, loads the catalog, then writes deduplicated catalog matches into the
 * results state. Otherwise it clears the results. Failures become an empty list, but cancellation
 * is rethrown so the run stops instead of reporting empty results.
 */
package app.search

import android.content.Context
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.CatalogBook
import app.catalog.DedupSearchLoader
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BookSearchLoader(
    private val activeState: MutableState<Boolean>,
    private val queryState: MutableState<String>,
    private val resultsState: MutableState<List<CatalogBook>>,
    private val appContainer: AppContainer,
    private val context: Context,
    private val initialQuery: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The results are assigned only after the whole branch finishes, so the previous results
        // stay visible during the pause and the load.
        resultsState.value =
            if (!activeState.value || queryState.value.isBlank()) emptyList()
            else {
                // delay is a cancellation point, so if the caller cancels this run during the 120
                // ms pause, no catalog work starts.
                delay(120)

                // Catalog loading runs before the search, and an exception from either call yields
                // an empty list.
                runCatching {
                    appContainer.apiService.loadCatalog(
                        context,
                        appContainer.repository.database.gutenbergRepository()
                    )
                    // The deduplicating loader is the fuller form of fetchBooks: it builds the full-text query.
                    DedupSearchLoader(
                        appContainer.apiService,
                        queryState.value,
                        appContainer.repository.database.gutenbergRepository(),
                        initialQuery,
                        6
                    ).load()
                }.getOrElse { if (it is CancellationException) throw it; emptyList() }
            }
    }
}
