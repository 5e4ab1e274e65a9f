package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** What the [SpeechPlayer] is doing; ads keep out of the way while it is PLAYING. */
enum class ErrorState { IDLE, PLAYING }

/** The state the [SpeechPlayer] publishes. */
data class PlayerState(val status: ErrorState = ErrorState.IDLE)

/**
 * Reads text aloud through the platform TextToSpeech engine. [state] is PLAYING from [speak]
 * until the utterance ends, fails or [stop] is called.
 */
class SpeechPlayer(context: Context) {
    private val _state = MutableStateFlow(PlayerState())
    val state: StateFlow<PlayerState> = _state.asStateFlow()
    private val tts = TextToSpeech(context.applicationContext, null)
    // Only the end of the latest utterance counts; an older one ending later changes nothing.
    @Volatile private var utterance = 0

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {}

            override fun onDone(utteranceId: String) = finish(utteranceId)

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) = finish(utteranceId)
        })
    }

    /** Speaks [text] in place of whatever is being spoken. */
    fun speak(text: String) {
        val id = "say:${++utterance}"
        _state.value = PlayerState(ErrorState.PLAYING)
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) finish(id)
    }

    fun stop() {
        utterance++
        tts.stop()
        _state.value = PlayerState(ErrorState.IDLE)
    }

    private fun finish(utteranceId: String) {
        if (utteranceId == "say:$utterance") _state.value = PlayerState(ErrorState.IDLE)
    }
}
