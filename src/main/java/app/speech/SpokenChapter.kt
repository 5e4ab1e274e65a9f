package app.speech

/** One chapter's text and the sentences it is spoken in. */
data class SpokenChapter(
    val bookId: String? = null,
    val chapter: Int = -1,
    val text: String = "",
    val sentences: List<String> = emptyList(),
)

/** Where a book is being read, as its reader follows it: the section (EPUB) or page (PDF) at [index]. */
data class PlaybackService(val bookId: String?, val status: ErrorState, val index: Int)
