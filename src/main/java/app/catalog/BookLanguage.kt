package app.catalog

/** One language a book is written in: ISO code, MARC code and the
 * language's own name. */
data class BookLanguage(val iso: String, val marc: String, val nativeName: String)
