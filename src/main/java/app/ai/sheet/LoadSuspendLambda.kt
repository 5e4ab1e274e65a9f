package app.ai.sheet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body of a sheet load: runs [block], stores its result in [resultState] or its
 * failure in [errorState], then clears [loadingState]. Cancellation is rethrown rather than
 * stored as an error.
 */
class LoadSuspendLambda(
    private val block: suspend () -> Any?,
    private val resultState: MutableState<Any?>,
    private val errorState: MutableState<Throwable?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun load(scope: CoroutineScope) {
        val outcome = kotlin.runCatching { block() }
        outcome.onSuccess { resultState.value = it }
            .onFailure {
                // Rethrowing lets cancellation propagate and skips the line below, so loadingState
                // is left unchanged.
                if (it is kotlinx.coroutines.CancellationException) throw it
                errorState.value = it
            }
        // Reached after success and after a stored failure, so loading ends either way.
        loadingState.value = false
    }
}
