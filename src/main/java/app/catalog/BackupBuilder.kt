/*
 * Builds a backup by reading the first emission of the book list, then each book's bookmarks. It
 * returns a versioned JSON object paired with the number of books and bookmarks written.
 */
package app.catalog

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** Serializes the current library's books and bookmarks to a Libra backup. */
internal class BackupBuilder(private val context: BookPathResolver) {
    suspend fun build(): Pair<JsonObject, BackupResult> {
        val rootPath = context.storage.booksDir().absoluteFile
        val books = context.database.bookDao().all().first()
        // Runs one bookmark query per book, so bookmarks appear grouped in book order and only for
        // books in this snapshot.
        val bookmarks = books.flatMap { context.database.bookmarkDao().forBook(it.id).first() }
        return buildJsonObject {
            put("format", "libra-backup")
            put("version", 1)
            put("createdAt", System.currentTimeMillis())
            putJsonArray("books") { books.forEach { add(context.bookJson(it, rootPath)) } }
            putJsonArray("bookmarks") { bookmarks.forEach { add(it.encode()) } }
        } to BackupResult(books.size, bookmarks.size)
    }
}
