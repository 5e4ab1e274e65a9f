package app.catalog2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.CatalogBook
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

/**
 * Clears the suggestions, then, when enabled and online, debounces and
 * searches Open Library for up to five matching titles.
 */
class DebouncedSearchJob(
    private val refreshWhenOnline: Boolean,
    private val repository: AppContainer,
    private val keyword: String
) {
    suspend fun run(stateSink: MutableState<Any?>) {
        val filtered = emptyList<CatalogBook>()

        // Suggestions are cleared first, so a disabled or offline search leaves them empty.
        stateSink.value = filtered
        if (!refreshWhenOnline || !repository.sessionManager.isOnline()) return

        // 350 ms debounce. If the coroutine is cancelled during the delay, no search is made.
        delay(350)
        // Any failure falls back to the empty list. At most five books are kept.
        val results = runCatching {
            repository.apiService.searchOpenLibrary(keyword, "", "manga", 5)
                .take(5)
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(filtered)

        stateSink.value = results
    }
}
