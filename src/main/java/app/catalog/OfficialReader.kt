package app.catalog

/** An official reader for a book: its name and URL. */
data class OfficialReader(val name: String, val url: String)
