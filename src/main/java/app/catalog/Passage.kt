package app.catalog

/**
 * original and bookId default to null, so either may be omitted.
 */
data class Passage(
    val faithId: String,
    val text: String,
    val citation: String,
    val source: String,
    /** The passage in its original language, when there is one. */
    val original: String? = null,
    /** The book this passage comes from, when known. */
    val bookId: Int? = null,
)
