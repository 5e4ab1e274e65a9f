package app.reader2

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.content.edit
import app.actions.AppContainer

// On dispose, counts one more session if more than five minutes have passed since the start time
class SessionCounter(
    val startTime: Long,
    val container: AppContainer
) : DisposableEffectResult {
    override fun dispose() {
        // Sessions of 300000 ms (five minutes) or less are not counted; a changed wall clock
        // shifts this.
        if (System.currentTimeMillis() - startTime <= 300000L) return
        container.notifier.prefs.let { prefs ->
            prefs.edit {
                // A missing key reads as 0, so the first counted session stores 1.
                putInt(
                    "sessions",
                    prefs.getInt("sessions", 0) + 1
                )
            }
        }
    }
}
