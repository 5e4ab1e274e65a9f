package app.reader2

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.MutableState
import app.ai.TtsProgressListener
import kotlin.jvm.internal.Ref

// Once the engine is ready, hooks up progress updates and publishes the instance.
internal class TtsInitListener(
    private val ttsRef: Ref.ObjectRef<TextToSpeech?>,
    private val readyState: MutableState<TextToSpeech?>,
    private val speakingState: MutableState<Boolean>,
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        // On any status other than SUCCESS, no listener is attached and readyState is left
        // unchanged.
        if (status != TextToSpeech.SUCCESS) return
        ttsRef.element?.setOnUtteranceProgressListener(TtsProgressListener(2, speakingState))
        // The progress listener is attached before publishing, so anything watching readyState
        // gets an engine that already reports speaking updates.
        readyState.value = ttsRef.element
    }
}
