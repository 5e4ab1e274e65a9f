/*
 * Writes System.currentTimeMillis into clock every 500 ms until its coroutine is cancelled. With a
 * null session it returns at once.
 */
package app.ui.assistant

import androidx.compose.runtime.MutableLongState
import app.ai.LiveMarker
import kotlinx.coroutines.delay

class RecordingTimerJob(
    private val session: LiveMarker?,
    private val clock: MutableLongState,
) {
    suspend fun run() {
        while (session != null) {
            clock.longValue = System.currentTimeMillis()
            delay(500L)
        }
    }
}
