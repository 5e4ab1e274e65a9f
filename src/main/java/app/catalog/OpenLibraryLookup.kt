/*
 * Resolves each pinned id to a catalog book, returning a map from raw id to book; ids that cannot
 * be resolved are simply absent. Three passes run in order: cache or bundled catalog lookup, one
 * batched database load for the remaining Gutenberg ids, then one Open Library search request per
 * still-missing id that parses as an Open Library key. Each pass only handles ids the earlier ones
 * left unresolved.
 */
package app.catalog

import app.books.db.GutenbergRepository
import app.catalog.BookIds.parseGutenbergId
import app.catalog.BookIds.parseOpenLibraryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl

final class OpenLibraryLookup(
    private val mapper: BookRepository,
    private val repository: GutenbergRepository,
    private val pinnedIds: List<String>,
) {
    suspend operator fun invoke(): Map<String, CatalogBook> {
        val resolved = mutableMapOf<String, CatalogBook>()
        val unresolved = mutableListOf<Pair<String, Int>>()

        for (id in pinnedIds) {
            // Only Gutenberg ids and Open Library work keys ("OL…W") get a cache key; other keys go
            // straight to search.
            val cacheKey = parseGutenbergId(id)?.let { GutenbergId.gutenbergKey(it) }
                ?: parseOpenLibraryKey(id)?.takeIf { it.endsWith("W") }?.let { "ol:/works/$it" }
            // Mapper cache first, then the bundled list matched by book id; a null key skips both.
            val cached = cacheKey?.let { mapper.getCached(it) ?: BookCatalog.allBooks().firstOrNull { b -> b.id == it } }
            if (cached != null) resolved[id] = cached
            if (id !in resolved) parseGutenbergId(id)?.let { unresolved.add(id to it) }
        }

        if (unresolved.isNotEmpty()) {
            // Any failure of the batch load becomes an empty list, leaving those ids unresolved by
            // this pass.
            val fetched = runCatching {
                withContext(Dispatchers.IO) {
                    PageIdsLoader(unresolved.map { it.second }, repository, mapper).load()
                }
            }.getOrDefault(emptyList())
            val fetchedMap = fetched.associateBy { it.id }
            for ((rawId, gId) in unresolved) {
                // Results are matched back through the same gutenbergKey form used as the cache
                // key.
                fetchedMap[GutenbergId.gutenbergKey(gId)]?.let { resolved[rawId] = it }
            }
        }

        for (id in pinnedIds) {
            if (id in resolved) continue
            val key = parseOpenLibraryKey(id) ?: continue

            // Work keys search by key, others by edition, e.g. OL1W gives key:/works/OL1W and OL2M
            // gives edition_key:OL2M.
            val anchor = when {
                key.endsWith("W") -> "key:/works/$key"
                else -> "edition_key:$key"
            }
            val url = "https://openlibrary.org/search.json".toHttpUrl().newBuilder().run {
                addQueryParameter("q", anchor)
                addQueryParameter("fields", "key,title,author_name,first_publish_year,cover_i,language,ebook_access,ia,edition_count,subject,id_project_gutenberg,id_standard_ebooks")
                addQueryParameter("limit", "1")
                build()
            }
            // Network or parse failures and empty docs leave the id unresolved; only a found book
            // is cached.
            val book = runCatching {
                val data = mapper.fetchJson(url.toString()).jsonObject["docs"]
                val first = data?.let { it.jsonArray.firstOrNull() }
                first?.let { it.jsonObject }?.let { mapper.parseOpenLibraryDoc(it) }
            }.getOrNull()
            if (book != null) {
                resolved[id] = book
                mapper.cacheBooks(listOf(book))
            }
        }
        return resolved
    }
}
