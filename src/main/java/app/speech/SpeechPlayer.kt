package app.speech

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.content.ContextCompat
import app.books.db.BookEntity
import com.zalmebex.app.LibraApp
import com.zalmebex.app.listen.ListenService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/** What the [SpeechPlayer] is doing; ads keep out of the way while it is PLAYING. */
enum class ErrorState { IDLE, LOADING, PLAYING, PAUSED }

/**
 * The state the [SpeechPlayer] publishes: while a book is read, its [sentence] at [index] of
 * [sentenceCount], in the section titled [place].
 */
data class PlayerState(
    val status: ErrorState = ErrorState.IDLE,
    val bookId: String? = null,
    val sentence: String? = null,
    val index: Int = 0,
    val sentenceCount: Int = 0,
    val place: String? = null,
    val displayLanguage: String? = null,
    val error: TtsFailure? = null,
    val errorCause: Throwable? = null,
    val sleepTimerEndsAt: Long? = null,
    val sleepAtChapterEnd: Boolean = false,
    val narrationLanguage: String? = null,
    val title: String? = null,
    /** The read-along: the section being read, and the sentence's place in it. */
    val chapter: SpokenChapter? = null,
    val chapterSentence: Int = 0,
)

/** The now-playing card's view of [PlayerState]: section [text], sentence [message], its [index] of [total]. */
data class SpeechItem(val text: String?, val message: String, val index: Int, val total: Int, val state: ErrorState)

/**
 * Reads text aloud through the platform TextToSpeech engine. [state] is PLAYING from [speak]
 * until the utterance ends, fails or [stop] is called.
 */
class SpeechPlayer(context: Context) {
    internal val _state = MutableStateFlow(PlayerState())
    val state: StateFlow<PlayerState> = _state.asStateFlow()
    /** Counts the times the engine's voices may have changed (its start). */
    val voicesVersion = MutableStateFlow(0)
    private val ready = CompletableDeferred<Boolean>()
    private val tts = TextToSpeech(context.applicationContext) {
        ready.complete(it == TextToSpeech.SUCCESS)
        voicesVersion.update { v -> v + 1 }
    }

    private val app = context.applicationContext
    private val container get() = (app as LibraApp).container
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    internal val translationService get() = container.diskCache
    internal val translationCache get() = container.catalog
    internal val settingsRepo get() = container.localStore
    internal var textSource: SpeechSource? = null
    private var rate = 1f
    private var pitch = 1f
    private var voices: Map<String, String> = emptyMap()
    private var continuous = true
    private var sleepJob: Job? = null
    // Only the end of the latest utterance counts; an older one ending later changes nothing.
    @Volatile private var utterance = 0
    /** The page's read-along: (section, utterance, sentence) as each sentence starts, the latest kept for a page shown later. */
    private val _pageSentences = MutableSharedFlow<Triple<Int, Int, String>>(1, 0, BufferOverflow.DROP_OLDEST)
    val pageSentences: SharedFlow<Triple<Int, Int, String>> = _pageSentences
    /** The page's read-along: the words of the sentence being read, as the engine reaches them. */
    private val _wordEvents = MutableSharedFlow<WordEvent>(0, 64, BufferOverflow.DROP_OLDEST)
    val wordEvents: SharedFlow<WordEvent> = _wordEvents
    // The sentence's last chunk as it is spoken (its utterance "read:N" is the one with word events), the chunk,
    // and the visible characters of the sentence before it.
    @Volatile private var spokenChunk: Triple<OffsetMappedText, String, Int>? = null
    // A book "listen from here" has opened (its id and text), for the listen it starts.
    @Volatile private var opened: Pair<String, BookSource>? = null

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {}

            override fun onDone(utteranceId: String) = finish(utteranceId)

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) = finish(utteranceId)

            // The word's range in the cleaned chunk is mapped back to the chunk (an end past the word's last
            // character), then counted from the sentence's start as the page counts it.
            override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
                val n = utterance
                val (spoken, chunk, before) = spokenChunk?.takeIf { utteranceId == "read:$n" } ?: return
                val section = _state.value.chapter?.chapter ?: return
                val at = { k: Int -> spoken.offsets[k.coerceIn(0, spoken.text.length)] }
                val from = before + SpeechText2.countVisibleChars(chunk, at(start))
                val to = before + SpeechText2.countVisibleChars(chunk, if (end > start) at(end - 1) + 1 else at(end))
                _wordEvents.tryEmit(WordEvent(section, n, from, (to - from).coerceAtLeast(0)))
            }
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
        job?.cancel()
        sleepJob?.cancel()
        tts.stop()
        textSource?.close()
        textSource = null
        _pageSentences.resetReplayCache()
        _state.value = PlayerState(ErrorState.IDLE)
    }

    private fun finish(utteranceId: String) {
        if (utteranceId == "say:$utterance") _state.value = PlayerState(ErrorState.IDLE)
        // A sentence read to its end is followed by the next one of its section.
        if (utteranceId == "read:$utterance") scope.launch { advance() }
    }

    /**
     * Reads [book] aloud from sentence [from], with the voice, speed and pitch of the settings;
     * in [target] when that is another language than the book's (translated as it is read).
     */
    fun listen(book: BookEntity, from: Int = 0, target: String? = null) {
        stop()
        val translateTo = target?.takeIf { book.language.isNullOrBlank() || !it.equals(book.language, true) }
        _state.value = PlayerState(ErrorState.LOADING, book.id, narrationLanguage = translateTo, title = book.title)
        // The listen service keeps reading when the screen is left, until the player is idle.
        ContextCompat.startForegroundService(app, Intent(app, ListenService::class.java))
        job = scope.launch {
            reloadSettings()
            ttsInit(book, translateTo, from, rate, null)
        }
    }

    /**
     * Reads [book] from its section [section] ("listen from here"): from the first sentence there that
     * holds [text], else [fraction] of the way through the section's sentences; only [override] when given.
     */
    fun speak(book: BookEntity, section: Int, fraction: Float, text: String?, override: String?, target: String?) {
        if (override != null) return speak(override)
        stop()
        _state.value = PlayerState(ErrorState.LOADING, book.id, title = book.title)
        job = scope.launch {
            // The section's sentences are found in the book as it is read (translation keeps their places).
            val source = runCatching { openTextSource(book) }.getOrNull() as? BookSource
            val here = source?.let { s -> (0 until s.count()).filter { s.pageOf(it) == section } }.orEmpty()
            val from = here.firstOrNull { !text.isNullOrEmpty() && source!!.translate(it).contains(text) }
                ?: here.getOrNull((fraction * here.size).toInt().coerceAtMost(here.size - 1)) ?: 0
            if (!isActive) source?.close()
            ensureActive()
            // The book opened here is the one that listen reads, not opened a second time.
            opened = source?.let { book.id to it }
            listen(book, from, target)
        }
    }

    /** Takes the speed, pitch, voices and continuous playback of the settings. */
    suspend fun reloadSettings() {
        val settings = settingsRepo.searchFlow.first()
        setVoiceParams(settings.ttsRate, settings.ttsPitch)
        voices = settings.ttsVoices
        continuous = settings.ttsFollow
    }

    /** Speed and pitch for what is spoken from now on. */
    fun setVoiceParams(speed: Float, voicePitch: Float) {
        rate = speed
        pitch = voicePitch
        tts.setSpeechRate(rate)
        tts.setPitch(pitch)
    }

    /**
     * Lets [sample] be heard with the voice [language] now has; a book being read goes on from its
     * sentence with it, a paused one stays where it is.
     */
    suspend fun preview(sample: String, language: String?) {
        reloadSettings()
        val current = _state.value
        val engine = awaitTts() ?: return
        if (language != null) applyLanguage(engine, language)
        if (current.status == ErrorState.PLAYING) {
            utterance++
            speakSentence(current.index, rate, null, true)
        } else {
            engine.speak(sample, TextToSpeech.QUEUE_FLUSH, null, "sample")
        }
    }

    fun clearError() = _state.update { it.copy(error = null, errorCause = null) }

    /** Stops reading after [minutes]; a new timer replaces the one set before. */
    fun setSleepTimer(minutes: Int) {
        sleepJob?.cancel()
        val endsAt = System.currentTimeMillis() + minutes * 60_000L
        _state.update { it.copy(sleepTimerEndsAt = endsAt, sleepAtChapterEnd = false) }
        sleepJob = scope.launch {
            delay(minutes * 60_000L)
            stop()
        }
    }

    /** Stops reading where the section being read ends. */
    fun stopAtChapterEnd() {
        cancelSleepTimer()
        _state.update { it.copy(sleepAtChapterEnd = true) }
    }

    /** Cancels the sleep timer, as ActionRunner kind 2 does: the timer's job, then the flag. */
    fun cancelSleepTimer() {
        sleepJob?.cancel()
        _state.update { it.copy(sleepTimerEndsAt = null, sleepAtChapterEnd = false) }
    }

    /** The engine's installed voices of [language], best first. */
    suspend fun voicesFor(language: String): List<VoiceOption> {
        val code = Locale.forLanguageTag(language).language
        val voices = runCatching { awaitTts()?.voices }.getOrNull().orEmpty()
        return voices.filter { it.locale.language == code && TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in it.features.orEmpty() }
            .map { VoiceOption(it.name, it.locale, it.quality, it.isNetworkConnectionRequired) }
            .sortedWith(compareBy({ it.network }, { -it.quality }, { it.name }))
    }

    internal suspend fun awaitTts(): TextToSpeech? = if (ready.await()) tts else null

    internal fun onTtsFailure(failure: TtsFailure, playing: Boolean, cause: Throwable? = null) {
        _state.update { it.copy(status = if (playing) ErrorState.PAUSED else ErrorState.IDLE, error = failure, errorCause = cause) }
    }

    /** [initTextSource] on the IO threads; a source opened while the caller was cancelled is closed. */
    internal suspend fun openTextSource(book: BookEntity): SpeechSource {
        var source: SpeechSource? = null
        try {
            return withContext(Dispatchers.IO) { initTextSource(book).also { source = it } }
        } catch (e: CancellationException) {
            source?.close()
            throw e
        }
    }

    internal suspend fun initTextSource(book: BookEntity): SpeechSource =
        opened?.takeIf { it.first == book.id }?.second?.also { opened = null }
            ?: BookOpener().openBook(book, container.repository).also { it.load() }

    internal fun applyLanguage(tts: TextToSpeech, language: String): Boolean =
        SpeechText.selectVoice(tts, language, voices[language])

    internal fun applyVoice(tts: TextToSpeech) {
        tts.setSpeechRate(rate)
        tts.setPitch(pitch)
    }

    /**
     * Goes to sentence [index] (or the first one that holds [fromText]) at [speechRate]; reads it
     * when [play] is set, else waits there paused.
     */
    internal suspend fun speakSentence(index: Int, speechRate: Float, fromText: String?, play: Boolean) {
        val source = textSource ?: return
        val start = fromText?.let { text -> (0 until source.count()).firstOrNull { source.translate(it).contains(text) } } ?: index
        tts.setSpeechRate(speechRate)
        val sentence = source.translate(start)
        _state.update {
            it.copy(status = if (play) ErrorState.PLAYING else ErrorState.PAUSED, sentence = sentence, index = start,
                sentenceCount = source.count(), place = source.describe(start), error = null)
        }
        if (source is BookSource) _state.update { it.copy(chapter = source.chapterOf(it.bookId, start), chapterSentence = source.indexInPage(start)) }
        if (!play) return
        val id = "read:${++utterance}"
        _state.value.chapter?.let { _pageSentences.tryEmit(Triple(it.chapter, utterance, sentence)) }
        val language = _state.value.displayLanguage.orEmpty()
        // The sentence is spoken in runs of one language, each with its language's voice (the reading
        // language's where the engine has none); only the last run's end moves on.
        val chunks = SpeechText.chunkText(SpeechText.clampSpeechLength(600), sentence, language)
        chunks.forEachIndexed { i, (text, chunkLanguage) ->
            if (!applyLanguage(tts, chunkLanguage)) applyLanguage(tts, language)
            val mode = if (i == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            val spoken = SpeechText.cleanText(text, chunkLanguage)
            if (i == chunks.lastIndex) spokenChunk = Triple(spoken, text,
                SpeechText2.countVisibleChars(sentence, sentence.length) - SpeechText2.countVisibleChars(text, text.length))
            if (tts.speak(spoken.text, mode, null, if (i == chunks.lastIndex) id else "$id.$i") != TextToSpeech.SUCCESS) {
                return onTtsFailure(TtsFailure.FAILED, true)
            }
        }
    }

    /** After a sentence: the next one, paused where a new section starts, and the end stops. */
    private suspend fun advance() {
        val source = textSource as? BookSource ?: return
        val next = _state.value.index + 1
        if (next >= source.count()) return stop()
        val sameSection = source.pageOf(next) == source.pageOf(next - 1)
        if (!sameSection && _state.value.sleepAtChapterEnd) return stop()
        speakSentence(next, rate, null, sameSection || continuous)
    }

    /** Pauses a book being read, or reads on from where it paused. */
    fun toggle() {
        val current = _state.value
        if (current.status == ErrorState.PLAYING) {
            utterance++
            tts.stop()
            _state.value = current.copy(status = ErrorState.PAUSED)
        } else if (current.status == ErrorState.PAUSED) {
            scope.launch { speakSentence(current.index, rate, null, true) }
        }
    }

    /** Moves [delta] sentences on (or back), reading there if the book was being read. */
    fun moveSentence(delta: Int) = seekTo((_state.value.index + delta).coerceAtLeast(0))

    /** Goes to the first sentence of the section [delta] sections on (or back). */
    fun skipSentence(delta: Int, play: Boolean) {
        val source = textSource as? BookSource ?: return
        val page = source.pageOf(_state.value.index) + delta
        val first = (0 until source.count()).firstOrNull { source.pageOf(it) >= page } ?: return
        if (play) _state.update { it.copy(status = ErrorState.PLAYING) }
        seekTo(first)
    }

    /** Goes to sentence [index]; -1 is the last one. */
    fun seekTo(index: Int) {
        val current = _state.value
        val count = textSource?.count() ?: return
        if (current.status == ErrorState.IDLE || current.status == ErrorState.LOADING) return
        val target = if (index < 0) count - 1 else index.coerceAtMost(count - 1)
        utterance++
        tts.stop()
        scope.launch { speakSentence(target, rate, null, current.status == ErrorState.PLAYING) }
    }
}
