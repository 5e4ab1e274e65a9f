package app.ui.assistant

import app.ai.SpeakingState
import app.ai.VoiceChatController
import app.ai.VoiceErrorState

class ResetAction(val viewModel: VoiceChatController, val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            // Case 0 shuts down with a null error.
            0 -> viewModel.shutdownWithError(null)
            else -> {
                val voiceVm = viewModel
                val state = voiceVm.state.value
                // A speaking state is interrupted. An error state clears closeable and resets
                // errorCount before listening again. Other states do nothing.
                when (state) {
                    SpeakingState -> voiceVm.interrupt()
                    VoiceErrorState -> {
                        voiceVm.closeable.value = false
                        voiceVm.errorCount = 0
                        voiceVm.startListening()
                    }
                    else -> {}
                }
            }
        }
    }
}
