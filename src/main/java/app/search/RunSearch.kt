/*
 * Forwards a search straight to loadSearchResults with the flags value given at construction. The
 * loading state fills the argument slot where DebouncedSearch passes its short-delay flag.
 */
package app.search

import android.content.Context
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.Library

class RunSearch(
    private val flags: Int,
    private val container: AppContainer,
    private val query: String,
    private val repository: Library?,
    private val context: Context,
    private val resultsState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean>,
    private val queryState: MutableState<String>,
) {
    /**
     * Unlike DebouncedSearch, there is no wait or blank check, so the load starts immediately on
     * every call.
     */
    suspend operator fun invoke() {
        loadSearchResults(
            container,
            query,
            repository,
            context,
            resultsState,
            loadingState,
            queryState,
            flags
        )
    }
}
