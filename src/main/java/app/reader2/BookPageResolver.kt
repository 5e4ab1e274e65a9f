/*
 * Looks up the book record and checks its file is on disk, then stamps the open time. Only after
 * that does it branch on format. CBZ books are handed over as records, PDFs are loaded here, and
 * other formats are unpacked as EPUB off the main thread. A parse failure becomes an error message
 * and a null page, but coroutine cancellation is rethrown.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.books.db.BookEntity
import app.catalog.ExtractEpubAction
import app.epub.EpubInfo
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the book by id, records when it was opened and publishes it: CBZ books go to cbzState,
 * parsed PDF or EPUB sources to pdfState. Failures are reported through errorState.
 */
suspend fun resolveBookPage(
    library: AppContainer,
    bookId: String,
    fallbackTitle: String,
    errorState: MutableState<String?>,
    cbzState: MutableState<BookEntity?>,
    pdfState: MutableState<PageSource?>
) {
    val repo = library.repository
    val book = repo.bookDao.findById(bookId)
    val path = book?.filePath
    // A missing record, a null path or a missing file all report fallbackTitle as the error, and
    // they return before the open time is written.
    if (book == null || path == null || File(path).exists() != true) {
        errorState.value = fallbackTitle
        return
    }
    val now = System.currentTimeMillis()
    // The open time is written before the format branch, so CBZ books and books that then fail to
    // parse still count as opened.
    repo.bookDao.updateLastOpened(bookId, now)
    if (book.format == "cbz") {
        cbzState.value = book
        return
    }
    val page = try {
        // Any format other than "pdf" here, unknown ones included, takes the EPUB path.
        if (book.format == "pdf") {
            val doc = PdfFileLoader().loadDocument(File(path))
            app.reader2.Pdf(book, doc)
        } else {
            val info = withContext(Dispatchers.IO, ExtractEpubAction(book, repo, null) as suspend CoroutineScope.() -> EpubInfo)
            val dir = repo.epubFile(book.id)
            app.reader2.Epub(book, info, dir)
        }
    } catch (e: Throwable) {
        // Rethrowing keeps cancellation of the calling coroutine from showing up as a reader
        // error.
        if (e is CancellationException) throw e
        errorState.value = e.message ?: fallbackTitle
        null
    }
    // This runs on failure too, so a failed parse replaces any earlier page with null.
    pdfState.value = page
}
