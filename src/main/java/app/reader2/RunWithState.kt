/*
 * Runs an AI request and publishes its outcome into Compose state: the answer on success or the
 * error on failure, and then it clears the loading flag.
 */
package app.reader2

import app.ai.AiAnswer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

private class RunWithState(
    private val block: suspend () -> AiAnswer,
    private val resultState: MutableState<AiAnswer?>,
    private val errorState: MutableState<Throwable?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun run() {
        val result = runCatching { block() }
        result.onSuccess { resultState.value = it }
        val error = result.exceptionOrNull()
        if (error != null) {
            // Cancellation must keep propagating instead of being shown as an error.
            if (error is CancellationException) throw error
            errorState.value = error
        }
        loadingState.value = false
    }
}
