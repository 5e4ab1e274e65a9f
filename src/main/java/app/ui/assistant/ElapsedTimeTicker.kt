package app.ui.assistant

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class ElapsedTimeTicker(
    private val isPolling: Boolean,
    private val elapsedTimeState: MutableLongState,
) {
    // Publishes the current time every 500 ms while polling is on
    suspend fun invoke() {
        // isPolling is fixed at construction: false returns at once, true loops until the
        // coroutine is cancelled.
        while (isPolling) {
            val now = System.currentTimeMillis()
            elapsedTimeState.longValue = now
            delay(500L)
        }
    }
}
