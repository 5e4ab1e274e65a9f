package app.catalog

import app.ai.RequestLambda
import app.books.db.GutenbergRepository

internal class ExcludeTitleLoader(
    private val keyword: String,
    private val remoteSource: GutenbergRepository,
    private val repository: PageRepository,
    private val excludedTitle: String,
) {
    suspend fun load(): List<CatalogBook> {
        // A blank keyword returns empty with no request and no cache write.
        if (keyword.isBlank()) return emptyList()
        val books = remoteSource.execute(RequestLambda(keyword, 15))
            .map(repository::parseGutenbergBook)
            .filter { it.id != excludedTitle }
        repository.cacheBooks(books)
        return books
    }
}
