/*
 * Suspending function value that waits 1500 ms and then sets the captured flag to true, unless the
 * delay is cancelled first.
 */
package app.ai.sheet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Sets [flag] to true after waiting 1500 ms.
 */
class DelayedFlagSetter(
    private val flag: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1500L)
        flag.value = true
    }
}
