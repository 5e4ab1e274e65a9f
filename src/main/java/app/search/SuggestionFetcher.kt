/*
 * Fetches title predictions for the typed text. Results are cleared first. Only when the feature
 * is enabled and ready, the trimmed query has at least two characters, and the session is online,
 * does it wait 800 ms and ask the catalog for book titles. The loading flag brackets the request.
 */
package app.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ai.BookGuess
import app.actions.AppContainer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SuggestionFetcher(
    private val container: AppContainer,
    private val resultsState: MutableState<List<BookGuess>>,
    private val isEnabledState: State<Boolean>,
    private val isReadyState: MutableState<Boolean>,
    private val queryState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Cleared before the guards, so stale suggestions disappear even when no fetch follows.
        resultsState.value = emptyList()
        // Example: " a " trims to "a", which has length 1, so no request is made and the
        // suggestions stay empty.
        if (!isEnabledState.value || !isReadyState.value || !queryState.value.trim().length.let { it >= 2 } || !container.sessionManager.isOnline()) return
        delay(800L)
        loadingState.value = true
        resultsState.value = runCatching {
            container.catalog.predictTitles(
                queryState.value.trim(),
                "book"
            )
        }.getOrElse { if (it is CancellationException) { loadingState.value = false; throw it }; emptyList() }
        // Non-cancellation failures become an empty list and reach this line, while cancellation
        // resets the flag before rethrowing, so loading never stays stuck on.
        loadingState.value = false
    }
}
