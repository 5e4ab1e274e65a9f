/*
 * Loads one catalog page of up to 30 parsed books. It browses when the query builds to null and
 * searches otherwise, retrying once with a simplified query when the full one finds nothing.
 * Results are cached before returning.
 */
package app.catalog

import app.books.db.GutenbergRepository

internal class PagedSearchLoader(
    private val filter: BookCategory?,
    private val repository: BookRepository,
    private val query: String,
    private val remoteSource: GutenbergRepository,
    private val language: String,
    private val pageSize: Int,
) {
    suspend fun load(): CatalogPage {
        // One bit per category ordinal, so ordinal 2 gives 4; no filter sends 0.
        val catFlags = filter?.let { 1 shl it.ordinal } ?: 0
        // 先尝试完整（原始）查询；仅在空结果时回退到化简版本。
        val original = repository.buildSearchQuery(query, 6)
        // Asking for 31 rows shows whether a further page exists; the offset is pageSize times 30,
        // so pageSize 2 starts at row 60.
        var batch = if (original == null) {
            // 无查询词：直接走浏览路径。
            remoteSource.browse(
                lang = language,
                cats = catFlags,
                limit = 31,
                offset = pageSize * 30,
            )
        } else {
            remoteSource.searchGutenberg(
                query = original,
                lang = language,
                cats = catFlags,
                limit = 30 + 1,
                offset = pageSize * 30,
            )
        }
        // 仅当原始查询彻底空结果时，才回退到化简版本重试一次。
        if (original != null && batch.isEmpty()) {
            val simplified = repository.buildSearchQuery(query, 4)
            if (simplified != null && simplified != original) {
                batch = remoteSource.searchGutenberg(
                    query = simplified,
                    lang = language,
                    cats = catFlags,
                    limit = 30 + 1,
                    offset = pageSize * 30,
                )
            }
        }
        val hasMore = batch.size > 30
        // The extra 31st row only sets hasMore and is never parsed or cached.
        val books = batch.take(30).map(repository::parseGutenbergBook)
        repository.cacheBooks(books)
        return CatalogPage(-1, ArrayList(books), hasMore)
    }
}
