package app.catalog

/**
 * Pure helpers for third-party book identifier strings (Project Gutenberg + Open Library).
 */
object BookIds {
    /**
     * At most seven digits, so toIntOrNull cannot overflow; the anchors reject surrounding text.
     */
    private val gutenbergPattern = Regex("^gutenberg:(\\d{1,7})$")
    /**
     * Case-insensitive match, so the captured key is uppercased on return.
     */
    private val openLibraryPattern = Regex("^ol:(?:/works/|/books/)?(OL\\d{1,10}[WM])$", RegexOption.IGNORE_CASE)

    fun parseGutenbergId(s: String): Int? =
        gutenbergPattern.find(s.trim())?.groupValues?.get(1)?.toIntOrNull()

    /** "ol:OL1W" / "ol:/works/OL1W" -> "OL1W"; null if not a valid Open Library key. */
    fun parseOpenLibraryKey(pinned: String): String? =
        openLibraryPattern.find(pinned.trim())?.groupValues?.get(1)?.uppercase()
}
