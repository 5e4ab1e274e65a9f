/*
 * Downloads a catalog book's EPUB into its per-book folder, unpacks it and upserts a BookEntity.
 * Bytes go to a .part file, trying each mirror in turn, then the file is renamed to book.epub,
 * extracted, read for metadata and merged with any stored row. The finally block always deletes
 * the .part file.
 */
package app.catalog

import app.books.db.BookEntity
import app.downloads.DownloadProgress
import app.di.EpubReader
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal class EpubDownloader(
    private val repository: BookStorage,
    private val book: CatalogBook,
    private val onProgress: DownloadProgress,
) {
    @Suppress("NestedBlockDepth")
    suspend fun download(): BookEntity = with(repository) {
        val urls = book.epubUrl ?: throw IOException("No free file for this book")
        val bookDir = bookDir(book.id)
        // Checked before mkdirs, so cleanup only removes a folder this call made, never one that
        // held an earlier download.
        val createdHere = !bookDir.exists()
        bookDir.mkdirs()
        val epubFile = File(bookDir, "book.epub")
        val tmp = File(bookDir, "book.epub.part")
        // Becomes true once the entity is stored; until then a freshly created folder is removed on failure.
        var saved = false
        try {
            var lastError: IOException? = null
            var downloaded = false
            // Mirrors are tried in order until one succeeds.
            for (url in GutenbergMirrors.resolveMirrors(urls, preferences() as List<String>)) {
                coroutineContext.ensureActive()
                try {
                    BookStorage.downloadBook(this, url, tmp, onProgress)
                    downloaded = true
                    break
                } catch (e: CancellationException) {
                    throw e
                } catch (e: BookIoException) {
                    throw e
                } catch (e: IOException) {
                    lastError = e
                    tmp.delete()
                }
            }
            // If every mirror failed, the last mirror's error is thrown; an empty mirror list
            // gives the generic message.
            if (!downloaded) throw lastError ?: IOException("Download failed")
            if (!tmp.renameTo(epubFile)) throw IOException("Cannot save the file")
            val epubDir = epubFile(book.id)
            // Cleared first so files from an earlier extraction don't mix with this one.
            epubDir.deleteRecursively()
            EpubReader.unzipSafely(epubFile, epubDir)
            val info = EpubReader.readEpub(epubDir)
            val existing = bookDao.findById(book.id)
            // Title and author come from the catalog unless blank, and language prefers the EPUB's
            // own; addedAt, favorite, progress and locator carry over from an existing row on
            // re-download.
            val entity = BookEntity(
                id = book.id,
                title = book.title.ifBlank { info.title ?: "" },
                author = book.formatAuthors.ifBlank { info.author ?: "" },
                language = info.language ?: book.languages.firstOrNull()?.iso,
                coverUrl = book.coverUrl ?: info.coverPath?.let { File(epubFile(book.id), it).toURI().toString() },
                source = book.source.name,
                format = "epub",
                filePath = epubFile.absolutePath,
                addedAt = existing?.addedAt ?: System.currentTimeMillis(),
                lastOpenedAt = existing?.lastOpenedAt,
                favorite = existing?.favorite ?: false,
                progress = existing?.progress ?: 0.0f,
                locator = existing?.locator,
            )
            bookDao.upsert(entity)
            saved = true
            entity
        } finally {
            tmp.delete()
            if (!saved && createdHere) bookDir.deleteRecursively()
        }
    }
}
