/*
 * Wraps another SpeechSource so each item's text is translated into targetLanguage on request,
 * while count, reset, configure and describe pass straight to the wrapped source.
 */
package app.speech

import app.ai.AiClient
import app.ai.TranslationService2

internal class TranslatingSource(
    private val base: SpeechSource,
    private val sourceLanguage: String?,
    target: String,
    private val translator: TranslationService2,
    private val preferences: AiClient,
) : SpeechSource() {
    override val targetLanguage: String = target

    override fun reset() = base.reset()
    override fun count(): Int = base.count()
    override fun configure(speakChunkLimit: Int, utteranceRate: Float) = base.configure(speakChunkLimit, utteranceRate)

    override suspend fun translate(index: Int): String {
        val plain = base.translate(index)
        // Blank text returns "" without calling the translator; the engine is read from
        // preferences afresh on every call.
        if (plain.isBlank()) return ""
        val engine = preferences.enabled.value
        return translator.translateText(plain, sourceLanguage, targetLanguage, engine)
    }

    override fun describe(index: Int): String = base.describe(index)
}
