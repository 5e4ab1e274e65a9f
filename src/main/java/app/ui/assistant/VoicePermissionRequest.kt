/*
 * Starts the assistant's voice recording when the device is online and microphone permission is
 * already held; otherwise it records an offline error or asks for the permission through the
 * launcher.
 */
package app.ui.assistant

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import app.ai.RecognizerError
import app.ai.VoiceChatController

class VoicePermissionRequest(
    val online: Boolean,
    val recorder: VoiceChatController,
    val error: MutableState<RecognizerError?>,
    val context: Context,
    val resultLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    operator fun invoke() {
        // Being online is checked first, so no permission prompt appears without a network.
        if (!online) {
            error.value = RecognizerError.OFFLINE
            return
        }
        // A result of 0 means the permission is granted, so recording starts without a prompt.
        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
            recorder.start()
            return
        }
        val launcher = this.resultLauncher
        // A launch that fails shows the permission error
        // A launch that returns normally leaves error as it was.
        runCatching {
            launcher.launch("android.permission.RECORD_AUDIO")
        }.onFailure {
            error.value = RecognizerError.PERMISSION
        }
    }
}
