/*
 * Turns rows from the local Gutenberg database and Open Library search JSON into CatalogBook
 * values, and stores every book it produces in an in-memory map keyed by book id so that getCached
 * can find it later. fetchBooks reads the database. searchOpenLibrary builds a search URL, fetches
 * it with fetchJson and converts each result with parseOpenLibraryDoc. The map is only touched
 * inside synchronized blocks on itself, because searches run on the IO dispatcher. loadCatalog
 * holds a mutex so that only one catalog load runs at a time, and the volatile
 * standardEbooksEnabled flag is read while parsing.
 */
package app.catalog

import app.books.db.GutenbergEntity
import app.books.db.GutenbergRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.URLEncoder

class BookRepository(private val client: OkHttpClient) {
  private val json = Json { ignoreUnknownKeys = true }
  /**
   * Keeps insertion order, and putting an existing id again replaces its value without moving it.
   */
  private val cache = LinkedHashMap<String, CatalogBook>()
  private val mutex = Mutex()
  /**
   * When false, parseOpenLibraryDoc discards the Standard Ebooks id, so those books fall back to a
   * Gutenberg or Internet Archive link.
   */
  @Volatile var standardEbooksEnabled = true

  fun getCached(id: String): CatalogBook? {
    synchronized(cache) {
      return cache[id]
    }
  }

  fun cacheBooks(books: List<CatalogBook>) {
    synchronized(cache) {
      for (book in books) {
        cache[book.id] = book
      }
    }
  }

  suspend fun fetchBooks(
    db: GutenbergRepository,
    query: String,
    searchId: String,
    limit: Int,
  ): List<CatalogBook> =
    withContext(Dispatchers.IO) {
      val books = db.searchGutenberg(query, searchId, 0, limit, 0).map { parseGutenbergBook(it) }
      synchronized(cache) {
        // Only the cache is de-duplicated, keeping the first book for each id; the returned list
        // still holds any duplicates.
        val unique = books.distinctBy { it.id }
        for (book in unique) {
          cache[book.id] = book
        }
      }
      books
    }

  /**
   * Blocking call made on the caller's thread, so callers run it inside Dispatchers.IO. Any
   * non-2xx status or a missing body raises IOException.
   */
  fun fetchJson(url: String): JsonElement =
    client.newCall(Request.Builder().url(url).header("Accept", "application/json").build()).execute().use {
      if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
      val body = it.body ?: throw IOException("Empty body")
      json.parseToJsonElement(body.string())
    }

  fun parseOpenLibraryDoc(doc: JsonObject): CatalogBook {
    val worksKey = doc.getString("key").orEmpty()
    val gutenbergIds = doc.getStringList("id_project_gutenberg").mapNotNull { it.toIntOrNull() }
    val standardId = (doc.getStringList("id_standard_ebooks").firstOrNull()?.takeIf { standardEbooksEnabled })
    val archiveId = doc.getStringList("ia").firstOrNull()
    val ebookAccess = doc.getString("ebook_access")
    // A cover_i of zero or below counts as no cover.
    val coverId = doc["cover_i"]?.jsonPrimitive?.intOrNull?.takeIf { it > 0 }

    // Prefer Standard Ebooks, then the lowest Gutenberg id, then a public Internet Archive copy.
    val (availability, url, webUrl) =
      when {
        // The file name swaps slashes for underscores, so "a/b" gives
        // ".../ebooks/a/b/downloads/a_b.epub".
        standardId != null ->
          Triple(
            BookAvailability.DOWNLOAD,
            "https://standardebooks.org/ebooks/$standardId/downloads/${standardId.replace('/', '_')}.epub",
            null,
          )
        gutenbergIds.isNotEmpty() ->
          Triple(BookAvailability.DOWNLOAD, "https://www.gutenberg.org/ebooks/${gutenbergIds.min()}.epub3.images", null)
        ebookAccess == "public" && archiveId != null ->
          Triple(BookAvailability.ONLINE, null, "https://archive.org/details/$archiveId")
        else -> Triple(BookAvailability.METADATA, null, null)
      }

    var coverUrl: String? = coverId?.let { "https://covers.openlibrary.org/b/id/$it-M.jpg?default=false" }

    if (coverUrl == null) {
      // Falls back to a Gutenberg cover only for ids listed in BookCatalog.coverIds, taking the
      // first match in the document's order rather than the lowest id.
      gutenbergIds.firstOrNull { it in BookCatalog.coverIds }?.let {
        coverUrl = "https://www.gutenberg.org/cache/epub/$it/pg$it.cover.medium.jpg"
      }
    }

    return CatalogBook(
      id = "ol:$worksKey",
      source = BookSource.OPEN_LIBRARY,
      title = doc.getString("title").orEmpty(),
      authors = doc.getStringList("author_name").take(3),
      languages = doc.getStringList("language").mapNotNull { code -> LanguageCodes.langs.firstOrNull { it.marc == code } },
      coverUrl = coverUrl,
      availability = availability,
      epubUrl = url,
      onlineUrl = webUrl,
      pageUrl = "https://openlibrary.org$worksKey",
      subjects = doc.getStringList("subject").take(8),
      firstPublishYear = doc["first_publish_year"]?.jsonPrimitive?.intOrNull,
      editionCount = doc["edition_count"]?.jsonPrimitive?.intOrNull,
      gutenbergIds = gutenbergIds,
      standardEbooksId = standardId,
    )
  }

  suspend fun searchOpenLibrary(
    query: String,
    language: String,
    extraQuery: String,
    limit: Int,
  ): List<CatalogBook> =
    withContext(Dispatchers.IO) {
      val searchQuery = URLEncoder.encode(query, "UTF-8")
      // Only letters and digits are kept, so "en-gb" becomes "engb" and characters such as & or =
      // cannot add further parameters.
      val lang = language.takeIf { it.isNotBlank() }?.let { "&language=${it.filter { c -> c.isLetterOrDigit() }}" } ?: ""
      // Only this exact string turns into the full-text filter; any other extraQuery is ignored.
      val ebookFilter = if (extraQuery == "ebook_access:public") "&has_fulltext=true" else ""
      val url = "https://openlibrary.org/search.json?q=$searchQuery$lang$ebookFilter&limit=$limit"
      val root = fetchJson(url).jsonObject
      // A response without "docs" throws, and array entries that are not objects are skipped.
      root["docs"]!!.jsonArray.mapNotNull { it as? JsonObject }.map { parseOpenLibraryDoc(it) }
        // Cached as every search's books are, so the detail screen opens them.
        .also { cacheBooks(it) }
    }

  /** One page (20 books) of Open Library's search, built by SearchPageLoader. */
  @Suppress("UNCHECKED_CAST")
  suspend fun search(query: String, language: String, subject: String?, page: Int): CatalogPage =
    withContext(Dispatchers.IO, SearchPageLoader(page, this, query, subject, language, null) as suspend CoroutineScope.() -> CatalogPage)

  fun parseGutenbergBook(entity: GutenbergEntity): CatalogBook {
    val id = entity.id
    // Comma-separated; empty entries and codes LanguageCodes lacks are dropped, so "en,,fr" gives
    // [en, fr] and "" gives [].
    val langs = entity.languages.split(',').filter { it.isNotBlank() }.mapNotNull { LanguageCodes.findByCode(it) }
    return CatalogBook(
      id = GutenbergId.gutenbergKey(id),
      source = BookSource.GUTENBERG,
      title = entity.title,
      authors = listOfNotNull(entity.author.takeIf { it.isNotBlank() }),
      languages = langs,
      coverUrl = "https://www.gutenberg.org/cache/epub/$id/pg$id.cover.medium.jpg",
      availability = BookAvailability.DOWNLOAD,
      epubUrl = "https://www.gutenberg.org/ebooks/$id.epub3.images",
      pageUrl = "https://www.gutenberg.org/ebooks/$id",
    )
  }

  /**
   * Lowercases the input, splits it on runs of characters that are neither letters nor digits, and
   * keeps up to maxTerms words of at least minLength characters, each with a trailing *. For
   * example, "The Time-Machine 2" with maxTerms 3 gives "the* time* machine*", or "the* OR time*
   * OR machine*" when allowSubstring is true. It returns null when no word is long enough.
   */
  fun buildSearchQuery(query: String, maxTerms: Int, allowSubstring: Boolean = false, minLength: Int = 2): String? =
    query
      .lowercase()
      .split(Regex("[^\\p{L}\\p{N}]+"))
      .filter { it.length >= minLength }
      .take(maxTerms)
      .takeIf { it.isNotEmpty() }
      ?.joinToString(if (allowSubstring) " OR " else " ") { "$it*" }

  /**
   * Null when the key is missing, the value is not a primitive, or the value is JSON null.
   */
  private fun JsonObject.getString(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

  private fun JsonObject.getStringList(key: String): List<String> =
    (this[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()

  suspend fun loadCatalog(
    context: android.content.Context,
    db: GutenbergRepository,
  ) {
    // The lock is taken before switching to IO, so overlapping calls wait for the running load to
    // finish.
    mutex.withLock {
      withContext(Dispatchers.IO) {
        GutenbergIndexLoader(context, db, this@BookRepository).load()
      }
    }
  }
}
