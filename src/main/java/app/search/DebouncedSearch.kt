/*
 * Debounces a search. It does nothing until reader settings exist, and resets results to
 * SearchIdle when there is nothing to search. Otherwise it waits, then hands off to
 * loadSearchResults with a flags value of 0.
 */
package app.search

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.actions.AppContainer
import app.catalog.Library
import app.catalog.ReaderSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DebouncedSearch(
    private val library: Library?,
    private val query: String,
    private val userState: State<ReaderSettings?>,
    private val queryState: MutableState<String>,
    private val isShortDelayState: MutableState<Boolean>,
    private val resultsState: MutableState<Any?>,
    private val appContainer: AppContainer,
    private val context: Context,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // No settings are loaded yet, so the results are left untouched.
        if (userState.value == null) return
        // With the short-delay flag off, a blank typed query still searches if either a library or
        // a non-empty initial query was given.
        if (queryState.value.isBlank() && library == null && query.isEmpty() && !isShortDelayState.value) {
            resultsState.value = SearchIdle
            return
        }
        // With the short-delay flag on, the initial query is not considered. A blank typed query
        // with no library always resets to idle.
        if (isShortDelayState.value && queryState.value.isBlank() && library == null) {
            resultsState.value = SearchIdle
            return
        }
        // The flag picks the wait: 500 ms when set, 250 ms otherwise. Cancelling during the wait
        // skips the load.
        delay(if (isShortDelayState.value) 500L else 250L)
        loadSearchResults(
            appContainer,
            query,
            library,
            context,
            resultsState,
            isShortDelayState,
            queryState,
            0
        )
    }
}
