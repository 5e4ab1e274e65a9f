/*
 * Turns TextToSpeech's init callback into a coroutine result. On success with an engine present,
 * it attaches the owner's utterance listener and resumes with the engine. Otherwise it shuts down
 * any engine and resumes with null. An inactive continuation is left untouched.
 */
package app.ai

import android.speech.tts.TextToSpeech
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

internal class TtsInitCallback(
    private val continuation: CancellableContinuation<TextToSpeech?>,
    private val ttsRef: Ref.ObjectRef<TextToSpeech?>,
    private val owner: VoiceChatController,
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (!continuation.isActive) return
        val t = ttsRef.element
        if (status == TextToSpeech.SUCCESS && t != null) {
            t.setOnUtteranceProgressListener(owner.ttsListener)
            continuation.resume(t)
        } else {
            t?.runCatching { shutdown() }
            continuation.resume(null)
        }
    }
}
