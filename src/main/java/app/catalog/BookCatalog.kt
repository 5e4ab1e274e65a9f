package app.catalog

/**
 * The bundled book lists. The first commit holds none of their entries, so each list is empty
 * until its books are supplied.
 */
object BookCatalog {
    /** The curated books of the home tab, listed after the pinned ones. */
    val curated: List<CatalogBook> = emptyList()

    /** Picks for readers whose first locale is Arabic, German, Spanish, French or Italian. */
    val arabicPicks: List<CatalogBook> = emptyList()
    val germanPicks: List<CatalogBook> = emptyList()
    val spanishPicks: List<CatalogBook> = emptyList()
    val frenchPicks: List<CatalogBook> = emptyList()
    val italianPicks: List<CatalogBook> = emptyList()

    /** Every bundled book: the curated list, then the language picks. */
    fun allBooks(): List<CatalogBook> =
        curated + arabicPicks + germanPicks + spanishPicks + frenchPicks + italianPicks

    /** The bundled cover url for a cover path, null when none is bundled: the catalog bundles no covers. */
    fun localCoverUrl(path: String): String? = null
}
