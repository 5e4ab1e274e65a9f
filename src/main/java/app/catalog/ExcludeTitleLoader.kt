/*
 * Lists a keyword's books via byAuthor, parses them, drops any whose parsed id equals
 * excludedTitle, and caches and returns the rest.
 */
package app.catalog

import app.books.db.GutenbergRepository

internal class ExcludeTitleLoader(
    private val keyword: String,
    private val remoteSource: GutenbergRepository,
    private val repository: BookRepository,
    private val excludedTitle: String,
) {
    suspend fun load(): List<CatalogBook> {
        // A blank keyword returns early with no remote call and nothing cached.
        if (keyword.isBlank()) return emptyList()
        val books = remoteSource.byAuthor(keyword)
            .map(repository::parseGutenbergBook)
            .filter { it.id != excludedTitle }
        repository.cacheBooks(books)
        return books
    }
}
