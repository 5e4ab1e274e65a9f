package app.ai

import android.speech.tts.UtteranceProgressListener
import app.speech.SpeechHighlight
import app.speech.SpeechPlayer
import app.speech.anchorAt
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

/**
 * Shared utterance listener. Kind 0 drives a [VoiceChatController], kind 1 a [SpeechPlayer],
 * any other kind clears a `MutableState<Boolean>` playing flag.
 */
class TtsProgressListener(
    val kind: Int,
    val target: Any,
) : UtteranceProgressListener() {

    /**
     * Valid only when kind is neither 0 nor 1; for those kinds target is not a MutableState and
     * the cast throws.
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
                controller.scope.launch { controller.handleSpeechError(id) }
            }
            1 -> {
                val player = target as SpeechPlayer
                player.scope.launch { player.handleUtteranceError(id) }
            }
            else -> playingFlag.value = false
        }
    }

    override fun onError(id: String, errorCode: Int) {
        when (kind) {
            0 -> {
                val controller = target as VoiceChatController
                controller.scope.launch { controller.handleSpeechError(id) }
            }
            1 -> {
                val player = target as SpeechPlayer
                player.scope.launch { player.handleUtteranceError(id) }
            }
            else -> super.onError(id, errorCode)
        }
    }

    override fun onDone(id: String) {
        when (kind) {
            0 -> {
                val controller = target as VoiceChatController
                controller.scope.launch { controller.handleSpeechDone(id) }
            }
            1 -> {
                val player = target as SpeechPlayer
                player.scope.launch { player.handleUtteranceDone(id) }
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
                (target as VoiceChatController).amplitude.value = Math.random().toFloat() * 0.4f + 0.45f
            }
            1 -> {
                val player = target as SpeechPlayer
                val index = player.indexOf(id)
                if (index != null) {
                    val paragraph = player.paragraphs.getOrNull(index)
                    if (paragraph != null) {
                        // Map offsets in the spoken text back to the displayed paragraph.
                        val spoken = player.spokenTexts[index]
                        // offsets maps spoken-text indices to paragraph indices. Start is clamped
                        // up to text.length, so offsets must hold text.length + 1 entries.
                        val rangeStart = (if (spoken != null) spoken.offsets[start.coerceIn(0, spoken.text.length)] else start)
                            .coerceIn(0, paragraph.length)
                        var rangeEnd = end
                        if (spoken != null) {
                            // end is exclusive, so the last included character (end - 1) is mapped
                            // and 1 is added. If spoken chars 0..4 map to paragraph 10..14, range
                            // (0, 5) ends at 15.
                            rangeEnd = if (end > start) {
                                spoken.offsets[(end - 1).coerceIn(0, spoken.text.length)] + 1
                            } else {
                                spoken.offsets[end.coerceIn(0, spoken.text.length)]
                            }
                        }
                        // Clamping from rangeStart means the highlight is never inverted, even
                        // when the mapped end falls before the start.
                        val clampedEnd = rangeEnd.coerceIn(rangeStart, paragraph.length)
                        player.highlight.value = SpeechHighlight(
                            player.state.value.chapter,
                            index,
                            rangeStart,
                            clampedEnd,
                            anchorAt(paragraph, rangeStart),
                            anchorAt(paragraph, clampedEnd),
                        )
                    }
                }
            }
            else -> super.onRangeStart(id, start, end, frame)
        }
    }

    override fun onStart(id: String) {
        when (kind) {
            0 -> {
                // Drive the reactive amplitude.
                (target as VoiceChatController).amplitude.value = Math.random().toFloat() * 0.4f + 0.45f
            }
            1 -> {
                val player = target as SpeechPlayer
                // The current utterance is recorded before the handler is launched, which may run
                // later.
                player.setCurrentUtterance(id)
                player.scope.launch { player.handleUtteranceStart(id) }
            }
            else -> {}
        }
    }
}
