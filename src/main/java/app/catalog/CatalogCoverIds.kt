package app.catalog

/** The Gutenberg cover ids of the bundled catalog, as CoverClassifier checks them. */
object CatalogCoverIds {
    private val gutenbergCover = Regex("""gutenberg\.org/cache/epub/(\d{1,7})/pg\1\.cover\.[a-z]+\.jpg""")

    /** Ids whose cover ships with the app. */
    val coverIds: Set<Int> get() = BookCatalog.coverIds

    /** Ids of bundled books that have no cover of their own. */
    val listedIds: Set<Int> get() = BookCatalog.placeholderCoverIds

    /** The Gutenberg id of a Gutenberg cover url, null for any other url. */
    fun idOf(url: String): Int? = gutenbergCover.find(url)?.groupValues?.get(1)?.toIntOrNull()
}
