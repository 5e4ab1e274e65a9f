/*
 * Fetches books by id, then parses and caches them, keeping the caller's id order.
 */
package app.catalog

import app.books.db.GutenbergRepository

internal class PageIdsLoader(
    private val ids: List<Int>,
    private val remoteSource: GutenbergRepository,
    private val repository: BookRepository,
) {
    suspend fun load(): List<CatalogBook> {
        if (ids.isEmpty()) return emptyList()
        val byId = remoteSource.findByIds(ids).associateBy { it.id }
        // Ids missing from the response are skipped: ids 5, 3, 9 with only 3 and 5 found give [5,
        // 3].
        val books = ids.mapNotNull { id -> byId[id]?.let(repository::parseGutenbergBook) }
        repository.cacheBooks(books)
        return books
    }
}
