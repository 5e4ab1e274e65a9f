/*
 * Converts book and cover paths between absolute form and placeholder form for backup manifests,
 * and serializes books into manifest JSON. compressPath replaces a leading books-directory path or
 * file URI with {books} or {books-uri}. expandPath swaps the placeholder back in for the given
 * directory, so a manifest written with one books directory resolves under another. The instance
 * readers and expandPath delegate to the companion functions, passing this resolver.
 */
package app.catalog

import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.io.File
import app.books.db.BookEntity
import app.books.db.BookmarkEntity
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class BookPathResolver(val app: LibraApp, val database: LibraDatabase, val storage: BookStorage) {
    val lazyClient: Json = Json(builderAction = { ignoreUnknownKeys = true })
    // The backup's view of this resolver (BackupContext): the manifest's parser, the database, its readers.
    val json: Json get() = lazyClient
    val db: LibraDatabase get() = database
    fun readString(json: JsonObject, key: String) = readString(this, json, key)
    fun readLong(json: JsonObject, key: String) = readLong(this, json, key)
    fun expandPath(path: String, file: File) = expandPath(this, path, file)

    /** The backup manifest of the library and its counts. */
    suspend fun buildManifest(): Pair<JsonObject, BackupResult> = BackupBuilder(this).build()

    /** A book in the manifest (ComposeDispatcher kind 0): its cover and file paths relative to [root]. */
    fun bookJson(book: BookEntity, root: File): JsonObject = buildJsonObject {
        put("id", book.id)
        put("title", book.title)
        put("author", book.author)
        put("language", book.language)
        // Cover and file paths go through compressPath. A null value is written as JSON null.
        put("coverUrl", book.coverUrl?.let { compressPath(this@BookPathResolver, it, root) })
        put("source", book.source)
        put("format", book.format)
        put("filePath", book.filePath?.let { compressPath(this@BookPathResolver, it, root) })
        put("addedAt", book.addedAt)
        put("lastOpenedAt", book.lastOpenedAt)
        put("favorite", book.favorite)
        put("progress", book.progress)
        put("locator", book.locator)
    }

    companion object {
        // Backups store paths relative to the books directory behind a {books} or {books-uri} placeholder.
        fun expandPath(resolver: BookPathResolver, path: String, file: File): String {
            // With file.path "/data/files/books", "{books}/gutenberg_84/epub" becomes
            // "/data/files/books/gutenberg_84/epub". Paths without a placeholder come back
            // unchanged.
            if (path.startsWith("{books}")) {
                return file.path + path.removePrefix("{books}")
            }
            if (path.startsWith("{books-uri}")) {
                return file.toURI().toString() + path.removePrefix("{books-uri}")
            }
            return path
        }

        fun readLong(resolver: BookPathResolver, json: JsonObject, key: String): Long? {
            // Null when the key is absent, holds an object or array, is JSON null, or its content
            // is not a whole number in Long range, such as "12.5".
            return (json[key] as? JsonPrimitive)?.longOrNull
        }

        fun compressPath(resolver: BookPathResolver, path: String, file: File): String {
            val uri = file.toURI().toString()
            // The plain path is tried before the URI. File.toURI ends an existing directory's URI
            // with a slash, so a {books-uri} value has no leading slash, as in
            // "{books-uri}gutenberg_84/epub".
            if (path.startsWith(file.path)) {
                return "{books}" + path.removePrefix(file.path)
            }
            if (path.startsWith(uri)) {
                return "{books-uri}" + path.removePrefix(uri)
            }
            return path
        }

        fun readString(resolver: BookPathResolver, json: JsonObject, key: String): String? {
            // Null for a missing key, an object or array, or JSON null. A number or boolean comes
            // back as its text.
            return (json[key] as? JsonPrimitive)?.contentOrNull
        }
    }
}

/** A bookmark in the manifest (ListIndexFunction kind 0). */
internal fun BookmarkEntity.encode(): JsonObject = buildJsonObject {
    put("bookId", bookId)
    put("locator", locator)
    put("label", label)
    put("createdAt", createdAt)
}
