package app.search

import app.actions.AppContainer
import app.ai.BookGuess
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Loads the predictions list for [query] after a short debounce and publishes it
 * to [resultState] together with a loading flag. A failed load yields an empty list.
 */
class AiGuideLoader(
    private val resultState: MutableState<Pair<List<BookGuess>, Boolean>>,
    private val query: String,
    private val enabled: Boolean,
    private val container: AppContainer,
    private val enabledState: MutableState<Boolean>,
    private val modelName: String
) {

    suspend fun CoroutineScope.load() {
        val empty = emptyList<BookGuess>()
        // Cleared before the checks, so an early return still drops stale predictions and any
        // loading flag.
        resultState.value = empty to false
        val trimmed = query.trim()
        if (!enabled || !enabledState.value ||
            trimmed.length < 2 ||
            !container.sessionManager.isOnline()
        ) return
        // Debounce: cancellation during this wait stops the load before anything is published.
        delay(800L)

        resultState.value = empty to true
        // Χωρίς timeout: η κλήση περιμένει όσο χρειαστεί.
        val result = runCatching {
            container.catalog.predictTitles(trimmed, modelName)
        }
        // Any failure publishes an empty list, never the exception.
        resultState.value = result.getOrDefault(empty) to false
    }
}
