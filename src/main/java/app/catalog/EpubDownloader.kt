package app.catalog

import app.books.db.BookEntity
import app.downloads.DownloadProgress
import app.io.EpubFiles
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
        // Failure cleanup removes the folder only when this call created it.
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
            for (url in EpubReader.resolveMirrors(urls, mirrors())) {
                // Cancellation is checked before each mirror attempt.
                coroutineContext.ensureActive()
                try {
                    downloadBook(url, tmp, onProgress)
                    downloaded = true
                    break
                } catch (e: CancellationException) {
                    throw e
                } catch (e: DownloadAbortedException) {
                    throw e
                } catch (e: IOException) {
                    // Keep the last failure and drop the partial file, then try the next mirror.
                    lastError = e
                    tmp.delete()
                }
            }
            // The generic error appears only when there were no mirrors to try.
            if (!downloaded) throw lastError ?: IOException("Download failed")
            // Writing to ".part" first means "book.epub" only ever holds a finished download.
            if (!tmp.renameTo(epubFile)) throw IOException("Cannot save the file")
            val epubDir = epubExtractDir(book.id)
            // Clearing the folder first keeps files from an earlier copy out of this extraction.
            epubDir.deleteRecursively()
            EpubFiles.unzipSafely(epubFile, epubDir)
            val info = EpubFiles.readEpub(epubDir)
            val existing = bookDao.findById(book.id)
            val entity = BookEntity(
                id = book.id,
                title = book.title.ifBlank { info.title ?: "" },
                author = book.authorLine().ifBlank { info.author ?: "" },
                language = info.language ?: book.languages.firstOrNull(),
                coverUrl = book.coverUrl ?: info.coverPath?.let { File(epubExtractDir(book.id), it).toURI().toString() },
                source = book.source.name,
                format = "epub",
                filePath = epubFile.absolutePath,
                addedAt = existing?.addedAt ?: System.currentTimeMillis(),
                lastOpenedAt = existing?.lastOpenedAt,
                finished = existing?.finished ?: false,
                progress = existing?.progress ?: 0.0f,
                position = existing?.position,
            )
            bookDao.upsert(entity)
            saved = true
            entity
        } finally {
            // Runs on every path; after a successful rename the part file is already gone.
            tmp.delete()
            if (!saved && createdHere) bookDir.deleteRecursively()
        }
    }
}
