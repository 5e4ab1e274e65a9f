/*
 * Sets up speech for a book in order: it waits for an engine, opens the book's text source, wraps
 * it for translation if a voice is given, applies the language and voice, then speaks from the
 * resume page. Each step that fails reports a TtsFailure and returns early.
 */
package app.speech

import app.books.db.BookEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

internal suspend fun SpeechPlayer.ttsInit(
    request: BookEntity,
    voice: String?,
    resumeSentence: Int,
    speechRate: Float,
    playOnReady: String?
) {
    val bookLanguage = request.language
    val tts = awaitTts()
    if (tts == null) {
        onTtsFailure(TtsFailure.NO_ENGINE, false)
        return
    }
    val result = runCatching {
        openTextSource(request)
    }
    val exception = result.exceptionOrNull()
    if (exception != null) {
        // Cancellation is thrown again so the coroutine stops, instead of being reported as a
        // TtsFailure.
        if (exception is CancellationException) throw exception
        val failure = if (exception is PdfUnsupportedException) TtsFailure.PDF_UNSUPPORTED else TtsFailure.FAILED
        onTtsFailure(failure, false)
        return
    }
    var source = result.getOrThrow()
    // With a target language the source is wrapped for translation; speech then uses that language.
    val native = bookLanguage?.takeUnless { it.isBlank() } ?: source.language()
    if (voice != null) {
        source = TranslatingSource(
            source,
            native,
            voice,
            translationService,
            translationCache
        )
    }
    textSource?.close()
    textSource = source
    // The language comes first from the translation voice, then from the book's language if it is
    // not blank, then from the source's own language, then from the reading-language setting.
    val wanted = voice
        ?: bookLanguage?.takeUnless { it.isBlank() }
        ?: source.language()
        ?: settingsRepo.searchFlow.first().readingLanguage
    _state.update { it.copy(sentenceCount = source.pageCount, displayLanguage = wanted) }
    if (!applyLanguage(tts, wanted)) {
        onTtsFailure(TtsFailure.LANGUAGE_MISSING, false)
        return
    }
    applyVoice(tts)
    // Clamps the page into range; with 10 pages, 15 becomes 9 and -2 becomes 0.
    val index = resumeSentence.coerceIn(0, source.pageCount - 1)
    speakSentence(index, speechRate, if (voice == null) playOnReady else null, true)
}
