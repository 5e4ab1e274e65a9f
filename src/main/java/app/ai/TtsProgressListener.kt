package app.ai

import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

/**
 * Shared utterance listener. Kind 0 drives a [VoiceChatController], kind 1 the Listen player
 * (its handlers stand in TtsProgressListener.2.kt, left out), any other kind clears a
 * `MutableState<Boolean>` playing flag.
 */
class TtsProgressListener(
    val kind: Int,
    val target: Any,
) : UtteranceProgressListener() {

    /**
     * Valid only when kind is not 0; for that kind target is not a MutableState and the cast
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    private val playingFlag: MutableState<Boolean>
        get() = target as MutableState<Boolean>

    /**
     * The older one-argument overload routes to the same handlers as the two-argument one, so
     * either callback path gives the same result.
     */
    override fun onError(id: String) {
        when (kind) {
            0 -> {
                val controller = target as VoiceChatController
                // Handling is launched on the owner's scope instead of running inside the engine's
                // callback.
                controller.scope.launch { controller.onUtteranceDone(id) }
            }
            else -> playingFlag.value = false
        }
    }

    override fun onError(id: String, errorCode: Int) {
        when (kind) {
            0 -> {
                val controller = target as VoiceChatController
                controller.scope.launch { controller.onUtteranceDone(id) }
            }
            else -> super.onError(id, errorCode)
        }
    }

    override fun onDone(id: String) {
        when (kind) {
            0 -> {
                val controller = target as VoiceChatController
                controller.scope.launch { controller.onUtteranceDone(id) }
            }
            else -> if (id == "comic:last") {
                playingFlag.value = false
            }
        }
    }

    override fun onRangeStart(id: String, start: Int, end: Int, frame: Int) {
        when (kind) {
            // Math.random() is in [0, 1), so the amplitude lands in [0.45, 0.85).
            0 -> {
                // Drive the reactive amplitude.
                (target as VoiceChatController).amplitudeState.value = Math.random().toFloat() * 0.4f + 0.45f
            }
            else -> super.onRangeStart(id, start, end, frame)
        }
    }

    override fun onStart(id: String) {
        when (kind) {
            0 -> {
                // Drive the reactive amplitude.
                (target as VoiceChatController).amplitudeState.value = Math.random().toFloat() * 0.4f + 0.45f
            }
            else -> {}
        }
    }
}
