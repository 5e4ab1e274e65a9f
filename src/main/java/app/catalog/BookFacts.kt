package app.catalog

/** Structured facts about a book, read from Open Library's work record. */
data class BookFacts(
    val description: String?,
    val pages: Int?,
    val firstPublished: String?,
    val places: List<String>,
    val people: List<String>,
    val times: List<String>,
    val subjects: List<String>,
)
