/*
 * Loads books by the given authors from the Gutenberg table, ordered by id and capped at limit,
 * converting each row through the mapper and caching the results before returning them.
 */
package app.catalog

import app.books.db.GutenbergIdsQuery
import app.books.db.GutenbergRepository

final class AuthorBooksLoader(
    private val authorIds: List<Int>,
    private val repository: GutenbergRepository,
    private val limit: Int,
    private val mapper: BookRepository,
) {
    suspend operator fun invoke(): List<CatalogBook> {
        // With no authors there is nothing to match, so no query runs.
        if (authorIds.isEmpty()) return emptyList()
        // One placeholder per author, e.g. three ids give IN (?,?,?).
        val query = GutenbergIdsQuery(
            "SELECT * FROM gutenberg WHERE author IN (${authorIds.joinToString(",") { "?" }}) " +
                "ORDER BY id LIMIT ?",
            authorIds, authorIds.size, limit,
        )
        val entities = repository.query(query)
        val books = entities.map { mapper.parseGutenbergBook(it) }
        mapper.cacheBooks(books)
        return books
    }
}
