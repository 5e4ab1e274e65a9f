/*
 * Turns a stored book into a BookSource chosen by its format string. An epub is extracted on the
 * IO dispatcher and paired with its stored file, a pdf is opened read-only for page rendering, and
 * any other format throws IllegalArgumentException.
 */
package app.speech

import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import app.books.db.BookEntity
import app.catalog.BookStorage
import app.catalog.ExtractEpubAction
import app.epub.EpubInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class BookOpener {
    suspend fun openBook(book: BookEntity, storage: BookStorage): BookSource {
        return when (book.format) {
            "epub" -> {
                val epubInfo = withContext(Dispatchers.IO, ExtractEpubAction(book, storage, null) as suspend CoroutineScope.() -> EpubInfo)
                Author(epubInfo = epubInfo, file = storage.epubFile(book.id))
            }

            "pdf" -> {
                val file = File(book.filePath!!)
                // Pdf books need at least VANILLA_ICE_CREAM; older SDKs get
                // UnsupportedSdkException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    try {
                        PdfPages(PdfPageSource(fd, PdfRenderer(fd)))
                    } catch (e: Exception) {
                        // On success the descriptor passes into PdfPageSource, but if building the
                        // renderer or pages fails nothing else holds it, so it is closed here and
                        // the first exception rethrown; runCatching keeps a failing close from
                        // hiding it.
                        runCatching { fd.close() }
                        throw e
                    }
                } else {
                    throw UnsupportedSdkException()
                }
            }

            else -> throw IllegalArgumentException("Unsupported format")
        }
    }
}
