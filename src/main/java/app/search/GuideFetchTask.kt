package app.search

import app.actions.AppContainer
import app.ai.ReadingGuide
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

/**
 * Fetches the reading guide for [guideId] and stores it, or the error, in state.
 * Cancellation is rethrown; the loading flag is cleared otherwise.
 */
class GuideFetchTask(
    private val container: AppContainer,
    private val guideId: String,
    private val guideState: MutableState<ReadingGuide?>,
    private val errorState: MutableState<Throwable?>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun execute() {
        val result = runCatching {
            container.catalog.guideTradition(guideId)
        }
        result.onSuccess { guide ->
            guideState.value = guide
        }
        // Cancellation is rethrown before the flag is cleared, so loadingState keeps its value for
        // a cancelled fetch.
        result.onFailure { e ->
            if (e is CancellationException) throw e
            errorState.value = e
        }
        // Reached after success or any non-cancellation failure.
        loadingState.value = false
    }
}
