/*
 * Waits the delay, then restarts listening only if the controller is still READY.
 */
package app.ai

import kotlinx.coroutines.delay

class RestartListeningJob(private val delayMillis: Long, private val viewModel: VoiceChatController) {
    suspend fun run() {
        delay(delayMillis)
        if (viewModel.state.value == VoiceState.READY) viewModel.startListening()
    }
}
