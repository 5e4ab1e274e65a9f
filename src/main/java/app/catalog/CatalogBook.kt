/*
 * Describes one catalog entry, with required identity, source, title, author, language and
 * availability fields; every other field defaults to null or an empty list.
 */
package app.catalog

/** One row in the reading catalog. */
data class CatalogBook(
    val id: String,                          // namespaced, e.g. gutenberg:N
    val source: BookSource,
    val title: String,
    val authors: List<String>,
    val languages: List<BookLanguage>,
    val coverUrl: String?,
    val availability: BookAvailability,
    val epubUrl: String? = null,
    val onlineUrl: String? = null,
    val pageUrl: String? = null,
    val subjects: List<String> = emptyList(),
    val downloadCount: Int? = null,
    val firstPublishYear: Int? = null,
    val editionCount: Int? = null,
    val summary: String? = null,
    val gutenbergIds: List<Int> = emptyList(),
    val standardEbooksId: String? = null,
) {
    /**
     * Joins authors with a comma and a space, e.g. ["A", "B"] gives "A, B"; no authors gives an
     * empty string.
     */
    val formatAuthors: String get() = authors.joinToString(", ")
}
