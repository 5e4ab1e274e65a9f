package app.catalog

/**
 * Turns a Project Gutenberg EPUB3 link into download URLs on its mirrors:
 * direct, original and pglaf.
 */
object GutenbergMirrors {
    /** Mirror order used when none of the requested mirror names is known. */
    val defaultOrder: List<String> = listOf("direct", "original", "pglaf")

    val gutenbergUrlPattern =
        Regex("^https?://(www\\.)?gutenberg\\.org/ebooks/(\\d+)\\.epub3\\.images$")

    /**
     * Download URLs for [url] in the mirror [order]. A URL that is not a
     * gutenberg.org/ebooks/<id> EPUB3 link comes back alone and unchanged.
     */
    fun resolveMirrors(url: String, order: List<String> = defaultOrder): List<String> {
        // Matching uses the trimmed URL, but both the unmatched result and "original" keep the URL
        // as given.
        val matcher = gutenbergUrlPattern.matchEntire(url.trim())
        if (matcher == null) return listOf(url)

        // For example, .../ebooks/1342.epub3.images gives cache/epub/1342/pg1342-images-3.epub.
        val id = matcher.groupValues[2]
        val byName = mapOf(
            "direct" to "https://www.gutenberg.org/cache/epub/$id/pg$id-images-3.epub",
            "original" to url,
            "pglaf" to "https://gutenberg.pglaf.org/cache/epub/$id/pg$id-images-3.epub",
        )

        // Known mirror names from the order without repeats, else the default order.
        val ordered = order
            .map { it.trim().lowercase() }
            .filter { it in byName }
            .distinct()
            .ifEmpty { defaultOrder }
            .map { byName.getValue(it) }
        // For example, ["Pglaf", "x", "pglaf"] gives only the pglaf URL, and ["x"] gives all three
        // URLs in default order.
        return ordered
    }
}
