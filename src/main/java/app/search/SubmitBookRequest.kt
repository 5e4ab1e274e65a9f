/*
 * Parses the current query text through the catalog, then reports the parsed query and language to
 * the callback, or stores the thrown error in the error state.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

class SubmitBookRequest(
    private val container: AppContainer,
    private val queryState: MutableState<String>,
    private val onResult: (String, String) -> Unit,
    private val errorState: MutableState<Throwable?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            container.catalog.parseSearchQuery(
                queryState.value
            )
        }.onSuccess {
            onResult(it.query, it.language)
        }.onFailure {
            errorState.value = it
        }
        // This line is reached after success and after failure alike, because runCatching catches
        // every throwable, so the loading flag is always cleared.
        loadingState.value = false
    }
}
