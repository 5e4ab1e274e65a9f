package app.ai

import android.speech.tts.TextToSpeech

// Updates the live transcript with the text streamed so far and queues each newly
// completed sentence for speech.
class SentenceSpeechJob(
    private val owner: VoiceChatController,
    private val text: String,
    private val generation: Int,
) {
    operator fun invoke() {
        // Stale or unwanted calls do nothing: a job from an earlier generation, a paused
        // controller, or a session already ended (ReadyState).
        if (generation != owner.generation || owner.pausedState.value || owner.state.value is ReadyState) return
        // Hide a trailing "[[" tag that is not closed yet, and a dangling "[".
        var soFar = text
        // An unclosed "[[" is cut off with everything after it. For example "Hi [[ta" becomes "Hi
        // ", while "Hi [[a]] ok" is kept because the tag closes.
        val tagStart = soFar.lastIndexOf("[[")
        if (tagStart >= 0 && soFar.indexOf("]]", tagStart) < 0) {
            soFar = soFar.substring(0, tagStart)
        }
        if (soFar.endsWith("[")) {
            soFar = soFar.take((soFar.length - 1).coerceAtLeast(0))
        }
        val displayed = MarkdownCleaner.stripMarkdown(soFar)
        owner.partialText = displayed
        owner.finalText = soFar
        owner.chatState.value = owner.chatState.value.copy(model = displayed)
        // The draft receives the raw text with tags kept, trimmed. The transcript receives the
        // display form.
        owner.draftState.value = owner.draftState.value.addMessage(soFar.trim(), false, true)
        // Find the end of the last complete sentence after the part already queued.
        var index = maxOf(owner.spokenOffset, 0)
        val last = displayed.length - 1
        var sentenceEnd = -1
        // The scan stops before the last character so displayed[index + 1] is always valid. A
        // terminator at the very end therefore waits for more text. In "Hi. Ok", sentenceEnd is 3
        // when the space counts as a word boundary.
        while (index < last) {
            val ch = displayed[index]
            if (ch == '\n' ||
                ".!?\u2026\u061f\u3002\uff01\uff1f".contains(ch) && displayed[index + 1].isWhitespace()
            ) {
                sentenceEnd = index + 1
            }
            index++
        }
        val start = owner.spokenOffset
        if (sentenceEnd > start) {
            val tts: TextToSpeech? = owner.tts
            if (tts != null) {
                val sentence = displayed.substring(start, sentenceEnd)
                // spokenOffset advances only when speech is queued. Without a TextToSpeech the
                // sentence stays pending and is picked up by a later call.
                owner.spokenOffset = sentenceEnd
                owner.speakText(tts, sentence, generation, false)
            }
        }
    }
}
