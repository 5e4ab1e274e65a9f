/*
 * Waits, checking every 700 ms, until RECORD_AUDIO is granted, then raises a shared Compose
 * counter so anything reading it recomposes. The caller's coroutine owns the loop, so cancelling
 * it ends the wait.
 */
package app.ui.assistant

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableIntState
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay

class PermissionPollJob(
    private val context: Context,
    private val elapsedSeconds: MutableIntState,
) {
    // Polls until the microphone permission is granted, then bumps the counter once
    suspend fun run() {
        delay(700L)
        while (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            delay(700L)
        }
        elapsedSeconds.intValue += 1
    }
}
