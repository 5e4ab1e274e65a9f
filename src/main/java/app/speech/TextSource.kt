package app.speech

/** A book's text, page by page, as speech reads it. */
abstract class TextSource {
    abstract val pageCount: Int
    abstract fun getPageLabel(i: Int, f: Float): Pair<Float, String>
    abstract suspend fun extractPageText(i: Int): String
    abstract fun close()
}
