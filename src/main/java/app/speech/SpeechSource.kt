package app.speech

import app.epub.EpubInfo
import java.io.File

/** Text read aloud sentence by sentence: [translate] gives sentence i, [describe] its place. */
abstract class SpeechSource {
    open val targetLanguage: String? = null
    open val pageCount: Int get() = count()
    abstract fun reset()
    abstract fun count(): Int
    abstract fun configure(speakChunkLimit: Int, utteranceRate: Float)
    abstract suspend fun translate(index: Int): String
    abstract fun describe(index: Int): String
    open fun language(): String? = null
    open fun close() {}
}

/** A downloaded book as speech reads it: its pages' texts, loaded once, cut into sentences. */
abstract class BookSource : SpeechSource() {
    protected abstract val pages: Int
    protected abstract suspend fun pageText(page: Int): String
    protected abstract fun pageTitle(page: Int): String
    private val texts = ArrayList<String>()
    private var sentences: List<Pair<Int, String>> = emptyList()
    private var limit = 400

    suspend fun load() {
        texts.clear()
        for (page in 0 until pages) texts += pageText(page)
        reset()
        // Reading starts at one of the book's sentences: a book with no text (a scanned PDF) fails to open.
        check(count() > 0)
    }

    override fun reset() {
        sentences = texts.flatMapIndexed { page, text -> SpeechText2.splitSentences(text, limit).map { page to it } }
    }

    override fun count(): Int = sentences.size
    override fun configure(speakChunkLimit: Int, utteranceRate: Float) {
        limit = speakChunkLimit
        reset()
    }

    override suspend fun translate(index: Int): String = sentences[index].second
    override fun describe(index: Int): String = pageTitle(pageOf(index))

    /** The page (EPUB section, PDF page) that holds sentence [index]. */
    fun pageOf(index: Int): Int = sentences[index].first

    /** The section that holds sentence [index], as it is spoken: its text and its sentences. */
    fun chapterOf(bookId: String?, index: Int): SpokenChapter =
        pageOf(index).let { page -> SpokenChapter(bookId, page, texts[page], sentences.filter { it.first == page }.map { it.second }) }

    /** Sentence [index]'s place among the sentences of its section. */
    fun indexInPage(index: Int): Int = index - sentences.indexOfFirst { it.first == pageOf(index) }
}

/** An EPUB's text source: its spine sections, unpacked under [file], as plain text. */
class Author(val epubInfo: EpubInfo, val file: File) : BookSource() {
    override val pages: Int get() = epubInfo.sections.size
    override suspend fun pageText(page: Int): String = SpeechText2.toPlainText(File(file, epubInfo.sections[page].path).readText())
    override fun pageTitle(page: Int): String = epubInfo.sections[page].title ?: ""
    override fun language(): String? = epubInfo.language
}

/** A PDF's text source: the text of its pages. */
class PdfPages(private val pdf: TextSource) : BookSource() {
    override val pages: Int get() = pdf.pageCount
    override suspend fun pageText(page: Int): String = pdf.extractPageText(page)
    override fun pageTitle(page: Int): String = pdf.getPageLabel(page, 0f).second
    override fun close() = pdf.close()
}

/** Thrown for a PDF below API 35, where its text can't be had. */
class UnsupportedSdkException : Exception()
typealias PdfUnsupportedException = UnsupportedSdkException

/** Why listening could not start. */
enum class TtsFailure { NO_ENGINE, PDF_UNSUPPORTED, FAILED, LANGUAGE_MISSING }
