/*
 * Searches remotely, keeps one result per title and author, then parses, caches and returns at
 * most limit books; a null built query skips the remote call and returns an empty list.
 */
package app.catalog

import app.books.db.GutenbergRepository

internal class DedupSearchLoader(
    private val repository: BookRepository,
    private val query: String,
    private val remoteSource: GutenbergRepository,
    private val language: String,
    private val limit: Int,
) {
    suspend fun load(): List<CatalogBook> {
        val search = repository.buildSearchQuery(query, 2) ?: return emptyList()
        // Over-fetching three times (limit 10 asks for 30) leaves enough rows after duplicates are
        // dropped.
        val raw = remoteSource.searchGutenberg(query = search, limit = limit * 3, lang = language, cats = 0, offset = 0)
        val unique = raw.distinctBy { "${it.title.lowercase().take(40)}|${it.author}" }.take(limit)
        val books = unique.map(repository::parseGutenbergBook)
        repository.cacheBooks(books)
        return books
    }
}
