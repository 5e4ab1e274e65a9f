package app.speech

/** One chapter's text and the sentences it is spoken in. */
data class SpokenChapter(
    val bookId: String? = null,
    val chapter: Int = -1,
    val text: String = "",
    val sentences: List<String> = emptyList(),
)
