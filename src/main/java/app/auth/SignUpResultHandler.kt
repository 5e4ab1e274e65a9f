/*
 * Same steps as SignInResultHandler: the result or a non-cancellation failure is stored, then
 * loadingState ends false. Cancellation is rethrown and skips clearing loadingState.
 */
package app.auth

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.SignUpResultHandler(
    crossinline block: suspend () -> String,
    resultState: MutableState<String>,
    errorState: MutableState<Throwable?>,
    loadingState: MutableState<Boolean>
) {
    runCatching { block() }
        .onSuccess { resultState.value = it }
        .onFailure { throwable -> if (throwable is CancellationException) throw throwable else errorState.value = throwable }
    loadingState.value = false
}
