/*
 * Parses a JSON backup, checks its format marker, then merges book entries and bookmark entries
 * into the database and returns how many of each were written. Each book entry must pass a
 * path-containment check, a usability filter and a last-opened comparison before it is upserted.
 * EPUB files found on disk are extracted if not already extracted. Bookmarks are processed after
 * all books, so they can attach to books added by the same import.
 */
package app.catalog

import app.books.db.BookEntity
import app.books.db.BookmarkEntity
import app.di.EpubReader
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.io.IOException

/** Restore a LIBRA backup: merge its books and bookmarks into the local database. */
suspend fun BookPathResolver.importBackup(data: ByteArray, copyLocalFilesWhenMissing: Boolean): BackupResult {
    val root = json.parseToJsonElement(data.toString(Charsets.UTF_8)).jsonObject
    val rawBase = storage.booksDir().absoluteFile
    // The check runs before any write, so a file without the marker imports nothing.
    if (readString(root, "format") != "libra-backup") throw IOException("Not a LIBR\u039b backup")
    val catalogStore = db.bookDao()
    var nb = 0; var nm = 0
    for (el in root["books"]?.jsonArray.orEmpty()) {
        val o = el.jsonObject
        val id = readString(o, "id") ?: continue
        // This skips ids whose EPUB directory would resolve outside the books directory, such as
        // an id containing ".." segments.
        if (!isWithin(storage.epubFile(id), rawBase)) continue
        val incoming = BookEntity(
            id = id,
            title = readString(o, "title").orEmpty(),
            author = readString(o, "author").orEmpty(),
            language = readString(o, "language"),
            coverUrl = readString(o, "coverUrl")?.let {
                expandPath(it, rawBase)
            },
            source = readString(o, "source") ?: "LOCAL",
            format = readString(o, "format"),
            filePath = readString(o, "filePath")?.let {
                expandPath(it, rawBase)
            }?.takeIf { File(it).exists() },
            addedAt = readLong(o, "addedAt") ?: System.currentTimeMillis(),
            lastOpenedAt = readLong(o, "lastOpenedAt"),
            favorite = (o["favorite"] as? JsonPrimitive)?.booleanOrNull ?: false,
            progress = (o["progress"] as? JsonPrimitive)?.content?.toFloatOrNull() ?: 0f,
            locator = readString(o, "locator"),
        )
        // A book without its file is kept only if it is not local (when copying) or a favorite (otherwise).
        val usable = incoming.filePath != null || (copyLocalFilesWhenMissing && incoming.source != "LOCAL") || (!copyLocalFilesWhenMissing && incoming.favorite)
        // With copying on, a "REMOTE" entry without a file is kept, while a "LOCAL" one is
        // skipped; with copying off, only favorites survive without a file.
        if (!usable) continue
        val applied = if (incoming.filePath == null && copyLocalFilesWhenMissing) incoming.copy(favorite = true) else incoming
        val existing = catalogStore.getById(id)
        // A missing lastOpenedAt counts as 0, so an incoming null against an existing 5 gives 0 >=
        // 5, which is false, and the row is left unchanged.
        if (existing == null || (incoming.lastOpenedAt ?: 0L) >= (existing.lastOpenedAt ?: 0L)) {
            // The favorite flag is OR-ed with the existing row, and a null format or path falls
            // back to the existing value, so merging never clears them.
            catalogStore.upsert(applied.copy(
                favorite = applied.favorite || existing?.favorite == true,
                format = applied.format ?: existing?.format,
                filePath = applied.filePath ?: existing?.filePath))
            nb++
        }
        // Unpack the EPUB when its extracted copy is missing.
        if (incoming.format == "epub" && incoming.filePath != null) {
            val unpacked = storage.epubFile(id)
            if (!File(unpacked, "META-INF/container.xml").exists()) {
                runCatching { EpubReader.unzipSafely(File(incoming.filePath), unpacked) }
            }
        }
    }
    // Bookmarks are matched by book and locator; those of unknown books and ones
    // already present are skipped.
    for (el in root["bookmarks"]?.jsonArray.orEmpty()) {
        val o = el.jsonObject
        val bookId = readString(o, "bookId") ?: continue
        val locator = readString(o, "locator") ?: continue
        catalogStore.getById(bookId) ?: continue
        // Only the first emission of the flow is read, as a one-time snapshot of the book's
        // bookmarks.
        val seen = db.bookmarkDao().observeBookmarks(bookId).first().any { it.locator == locator }
        if (seen) continue
        db.bookmarkDao().insert(BookmarkEntity(bookId = bookId,
            label = readString(o, "label").orEmpty(),
            locator = locator,
            createdAt = readLong(o, "createdAt") ?: 0L))
        nm++
    }
    return BackupResult(nb, nm)
}

/**
 * Canonical paths resolve ".." and symlinks, and Path.startsWith compares whole components, so
 * "/books2" is not inside "/books".
 */
private fun isWithin(file: File, base: File): Boolean =
    file.canonicalFile.toPath().startsWith(base.canonicalFile.toPath())
