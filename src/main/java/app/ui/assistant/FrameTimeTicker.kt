/*
 * Writes the milliseconds elapsed since invoke began into the state about every 32 ms, looping
 * until the calling coroutine is cancelled.
 */
package app.ui.assistant

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class FrameTimeTicker(
    private val elapsedTimeState: MutableLongState,
) {
    suspend fun invoke() {
        val start = System.currentTimeMillis()
        while (true) {
            val elapsed = System.currentTimeMillis() - start
            elapsedTimeState.longValue = elapsed
            delay(32L)
        }
    }
}
