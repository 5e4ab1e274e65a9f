package app.catalog

/**
 * The bundled book lists: a few public-domain books of Project Gutenberg each (id, title, author,
 * language), and the covers that ship with the app under assets/covers.
 */
object BookCatalog {
    /** A Gutenberg book as the repository builds it from the index. */
    private fun book(id: Int, title: String, author: String, language: String) = CatalogBook(
        id = GutenbergId.gutenbergKey(id),
        source = BookSource.GUTENBERG,
        title = title,
        authors = listOf(author),
        languages = listOfNotNull(LanguageCodes.findByCode(language)),
        coverUrl = "https://www.gutenberg.org/cache/epub/$id/pg$id.cover.medium.jpg",
        availability = BookAvailability.DOWNLOAD,
        epubUrl = "https://www.gutenberg.org/ebooks/$id.epub3.images",
        pageUrl = "https://www.gutenberg.org/ebooks/$id",
        gutenbergIds = listOf(id),
    )

    /** The curated books of the home tab, listed after the pinned ones. */
    val curated: List<CatalogBook> = listOf(
        book(1342, "Pride and Prejudice", "Jane Austen", "en"),
        book(84, "Frankenstein; Or, The Modern Prometheus", "Mary Wollstonecraft Shelley", "en"),
        book(11, "Alice's Adventures in Wonderland", "Lewis Carroll", "en"),
        book(1661, "The Adventures of Sherlock Holmes", "Arthur Conan Doyle", "en"),
        book(2701, "Moby Dick; Or, The Whale", "Herman Melville", "en"),
        book(98, "A Tale of Two Cities", "Charles Dickens", "en"),
        book(174, "The Picture of Dorian Gray", "Oscar Wilde", "en"),
    )

    /** Picks for readers whose first locale is Arabic, German, Spanish, French or Italian. */
    val arabicPicks: List<CatalogBook> = listOf(
        book(58585, "The Prophet", "Kahlil Gibran", "en"),
        book(128, "The Arabian Nights Entertainments", "Andrew Lang", "en"),
    )
    val germanPicks: List<CatalogBook> = listOf(
        book(2229, "Faust: Der Tragödie erster Teil", "Johann Wolfgang von Goethe", "de"),
        book(22367, "Die Verwandlung", "Franz Kafka", "de"),
    )
    val spanishPicks: List<CatalogBook> = listOf(
        book(2000, "Don Quijote", "Miguel de Cervantes Saavedra", "es"),
    )
    val frenchPicks: List<CatalogBook> = listOf(
        book(17489, "Les misérables Tome I: Fantine", "Victor Hugo", "fr"),
        book(13951, "Les trois mousquetaires", "Alexandre Dumas", "fr"),
        book(4650, "Candide", "Voltaire", "fr"),
    )
    val italianPicks: List<CatalogBook> = listOf(
        book(1012, "La Divina Commedia di Dante", "Dante Alighieri", "it"),
        book(45334, "I promessi sposi", "Alessandro Manzoni", "it"),
    )

    /** The bundled picture books. */
    val cartoonBooks: List<CatalogBook> = listOf(
        book(14838, "The Tale of Peter Rabbit", "Beatrix Potter", "en"),
    )

    /** Every bundled book: the curated list, then the language picks. */
    fun allBooks(): List<CatalogBook> =
        curated + arabicPicks + germanPicks + spanishPicks + frenchPicks + italianPicks

    /** Gutenberg ids whose cover ships with the app (assets/covers/N.png). */
    val coverIds: Set<Int> = setOf(1342, 84, 11)

    /** Gutenberg ids of bundled books without a cover of their own: a placeholder is drawn for them. */
    val placeholderCoverIds: Set<Int> get() = (allBooks() + cartoonBooks).flatMap { it.gutenbergIds }.toSet() - coverIds

    /** The Gutenberg id of a bundled book's cover url, null for any other url. */
    fun builtInCoverId(url: String): Int? =
        CatalogCoverIds.idOf(url)?.takeIf { it in coverIds || it in placeholderCoverIds }

    /** The bundled book whose cover [url] is, null when there is none. */
    fun createBook(url: String): CatalogBook? = (allBooks() + cartoonBooks).firstOrNull { it.coverUrl == url }

    /** The bundled cover url for a cover path, null when none is bundled. */
    fun localCoverUrl(path: String): String? =
        CatalogCoverIds.idOf(path)?.takeIf { it in coverIds }?.let { "file:///android_asset/covers/$it.png" }
}
