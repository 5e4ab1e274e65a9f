package app.ui.assistant

import app.ai.Speaking
import app.ai.Stopped
import app.ai.VoiceChatController

class ResetAction(val viewModel: VoiceChatController, val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            // Case 0 shuts down with a null error.
            0 -> viewModel.shutdownWithError(null)
            else -> {
                val voiceVm = viewModel
                val state = voiceVm.state.value
                // A speaking state is interrupted. A stopped state clears the retry notice and
                // resets errorCount before listening again. Other states do nothing.
                when (state) {
                    Speaking -> voiceVm.interrupt()
                    Stopped -> {
                        voiceVm.busyState.value = false
                        voiceVm.errorCount = 0
                        voiceVm.startListening()
                    }
                    else -> {}
                }
            }
        }
    }
}
