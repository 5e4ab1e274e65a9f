/*
 * Imports a picked document. It checks the leading bytes to accept only zip or PDF content, copies
 * the file into a new per-book directory, and tells EPUB from CBZ using the copied file. It then
 * reads the title, author and cover, and inserts the row through the book DAO. Once the directory
 * exists, any failure deletes the whole directory, so a failed import leaves no files behind.
 */
package app.catalog

import android.net.Uri
import app.books.db.BookEntity
import app.di.EpubReader
import java.io.File
import java.io.IOException

/** Imports an EPUB, PDF or CBZ file picked from the device into the library. */
internal class BookImporter(
    private val storage: BookStorage,
    private val uri: Uri,
) {
    suspend fun import(): BookEntity {
        val app = storage.app
        val resolver = app.contentResolver
        // Falls back to "book" when the provider returns no cursor or no row; the default title is
        // later derived from this name.
        val filename = resolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        } ?: "book"
        // Opens the stream only to read four bytes. A short read leaves the unread bytes at zero,
        // and only the first two bytes are tested.
        val magic =
            resolver.openInputStream(uri)?.use { input -> ByteArray(4).also { input.read(it) } }
                ?: throw IOException("Cannot read file")
        // "PK" marks a zip container (EPUB or CBZ), "%P" a PDF.
        val isZip = magic[0] == 0x50.toByte() && magic[1] == 0x4B.toByte()
        val isPdf = magic[0] == 0x25.toByte() && magic[1] == 0x50.toByte()
        if (!isZip && !isPdf) throw IOException("Unsupported file")
        val id = "local:${System.currentTimeMillis()}"
        val dir = storage.bookDir(id)
        dir.mkdirs()
        val tmp = File(dir, "import.part")
        try {
            // Copies to a temporary name so that book.<type> appears only after the format is
            // confirmed. The copy is capped at 300 MiB and given an empty trailing lambda.
            resolver.openInputStream(uri)?.use { input ->
                BookStorage.copyWithLimit(input, tmp, 300L * 1024 * 1024) {}
            } ?: throw IOException("Cannot read file")
            // A zip is EPUB if EpubCover.isEpub accepts it, otherwise CBZ if findCoverPaths
            // returns any path; a zip matching neither is rejected after its directory is removed.
            val type = when {
                !isZip -> "pdf"
                EpubCover.isEpub(tmp) -> "epub"
                EpubCover.findCoverPaths(tmp).isNotEmpty() -> "cbz"
                else -> {
                    dir.deleteRecursively()
                    throw IOException("Unsupported file")
                }
            }
            val finalFile = File(dir, "book.$type")
            if (!tmp.renameTo(finalFile)) throw IOException("Cannot save the file")
            // Derives the default title from the display name, e.g. "my_novel.epub" becomes "my
            // novel"; EPUB metadata may replace it.
            var title = filename.substringBeforeLast('.').replace('_', ' ').trim()
            var author = ""
            var language: String? = null
            var coverUrl: String? = null
            if (type == "epub") {
                val info =
                    try {
                        val epubDir = storage.epubFile(id)
                        epubDir.deleteRecursively()
                        EpubReader.unzipSafely(finalFile, epubDir)
                        EpubReader.readEpub(epubDir)
                    } catch (e: Exception) {
                        dir.deleteRecursively()
                        throw IOException("Invalid EPUB", e)
                    }
                info.title?.let { title = it }
                info.author?.let { author = it }
                language = info.language
                coverUrl = info.coverPath?.let { File(storage.epubFile(id), it).toURI().toString() }
            } else if (type == "cbz") {
                // A failed CBZ cover extraction is tolerated and leaves coverUrl null instead of
                // aborting the import.
                coverUrl =
                    runCatching { EpubCover.extractCover(finalFile, File(dir, "cover.jpg")) }
                        .getOrNull()
                        ?.toURI()
                        ?.toString()
            }
            val entity =
                BookEntity(
                    id = id,
                    title = title,
                    author = author,
                    language = language,
                    coverUrl = coverUrl,
                    source = "LOCAL",
                    format = type,
                    filePath = finalFile.absolutePath,
                    addedAt = System.currentTimeMillis(),
                )
            storage.bookDao.insert(entity)
            return entity
        } catch (e: Throwable) {
            dir.deleteRecursively()
            throw e
        }
    }
}
