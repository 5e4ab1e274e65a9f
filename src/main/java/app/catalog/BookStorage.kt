/*
 * Manages stored books. Each book gets a directory under filesDir/books named from its id, and the
 * book table tracks favorites and reading progress. downloadBook streams an HTTP body through
 * copyWithLimit into a file with a 150 MiB cap, checking cancellation between chunks and reporting
 * progress as bytes arrive. Catalog lookups, downloads and imports of picked files run on the IO
 * dispatcher and delegate to OpenLibraryLookup, EpubDownloader and BookImporter.
 */
package app.catalog

import app.books.db.BookDataSource
import app.books.db.BookEntity
import app.books.db.BookmarkDao
import app.books.db.GutenbergRepository
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.downloads.DownloadProgress
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class BookStorage(
    val app: LibraApp,
    val database: LibraDatabase,
    val httpClient: OkHttpClient,
    val preferences: () -> Any?,
) {
    val bookDao: BookDataSource = database.bookDao()
    val downloadDao: BookmarkDao = database.bookmarkDao()
    /**
     * Built on first use from the shared client with callTimeout 0, which OkHttp treats as no
     * limit on the whole call, so long downloads are not cut off. newBuilder keeps the shared
     * connection pool.
     */
    private val httpClientLazy: Lazy<OkHttpClient> = lazy { httpClient.newBuilder().callTimeout(0L, TimeUnit.SECONDS).build() }

    /** The books of pinned ids ("gutenberg:N", "ol:OL…W"), by id; ids resolved nowhere are absent. */
    suspend fun resolve(ids: List<String>): Map<String, CatalogBook> =
        withContext(Dispatchers.IO) { OpenLibraryLookup(app.container.apiService, database.gutenbergRepository(), ids)() }

    fun bookDir(bookId: String): File {
        // Every character outside A–Z, a–z and 0–9 becomes an underscore, so "gutenberg:84" maps
        // to the directory "gutenberg_84".
        return File(booksDir(), bookId.replace(Regex("[^A-Za-z0-9]"), "_"))
    }

    fun epubFile(bookId: String): File {
        return File(bookDir(bookId), "epub")
    }

    fun booksDir(): File {
        // mkdirs runs on each call, so callers can rely on the directory existing.
        return File(app.filesDir, "books").also { it.mkdirs() }
    }

    suspend fun updateProgress(
        bookId: String,
        progress: Float,
        locator: String?,
    ) {
        // Progress is kept within 0..1, so 1.3 is stored as 1.0 and -0.2 as 0.0.
        val clamped = progress.coerceIn(0f, 1f)
        val now = System.currentTimeMillis()
        bookDao.updateProgress(bookId, clamped, locator, now)
    }

    suspend fun syncEntry(book: CatalogBook, favorite: Boolean) {
        val existing = bookDao.findById(book.id)
        // With no stored row, only a favorite creates one, with no format or file path.
        // Unfavoriting an unknown book does nothing.
        if (existing == null) {
            if (favorite) {
                bookDao.insert(
                    BookEntity(
                        book.id,
                        book.title,
                        book.formatAuthors,
                        book.languages.firstOrNull()?.iso,
                        book.coverUrl,
                        book.source.name,
                        null,
                        null,
                        System.currentTimeMillis(),
                        favorite = true,
                    ),
                )
            }
            return
        }
        bookDao.setFavorite(book.id, favorite)
        // Entries that are neither kept nor downloaded are removed.
        if (!favorite && existing.filePath == null) {
            bookDao.delete(book.id)
        }
    }

    /** The stored row of a book, null while it is neither kept, downloaded nor imported. */
    fun observeBook(bookId: String): Flow<BookEntity?> = bookDao.all().map { books -> books.firstOrNull { it.id == bookId } }

    suspend fun getLocalBook(bookId: String): BookEntity? = bookDao.findById(bookId)

    /** The catalog books of the offline index for these Gutenberg ids. */
    suspend fun getBooks(index: GutenbergRepository, ids: List<Int>): List<CatalogBook> =
        index.findByIds(ids).map(app.container.apiService::parseGutenbergBook)

    /** Imports each picked file; a file that fails is skipped, a cancelled import stops. Returns how many were imported. */
    suspend fun importBooks(uris: List<Uri>): Int =
        withContext(Dispatchers.IO) { uris.count { runCatching { BookImporter(this@BookStorage, it).import() }.also { ensureActive() }.isSuccess } }

    suspend fun syncBook(book: CatalogBook, progress: DownloadProgress) =
        withContext(Dispatchers.IO) {
            EpubDownloader(this@BookStorage, book, progress).download()
        }

    companion object {
        suspend fun downloadBook(
            storage: BookStorage,
            url: String,
            file: File,
            progress: DownloadProgress,
        ) {
            val request = Request.Builder()
            request.url(url)
            // Asking for identity encoding keeps OkHttp from decompressing the body, so
            // contentLength and the counted bytes match what lands in the file.
            request.header("Accept-Encoding", "identity")
            val httpRequest = request.build()
            val call = storage.httpClientLazy.value.newCall(httpRequest)
            val context = currentCoroutineContext()
            // Cancels the HTTP call once the coroutine's job completes.
            val handle = context.job
                .invokeOnCompletion { call.cancel() }
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("HTTP ${response.code}")
                    }
                    val body = response.body ?: throw IOException("Empty body")
                    val length = body.contentLength()
                    // contentLength is -1 when the server sends no length. That passes this early
                    // check, and the cap is then enforced by copyWithLimit while copying.
                    if (length > 150L * 1024 * 1024) {
                        throw BookStorage.fileTooLarge(150L * 1024 * 1024)
                    }
                    val state = BackoffState()
                    // Progress starts at 0 when the length is known and at -1 otherwise.
                    progress.invoke(if (length > 0) 0 else -1)
                    body.byteStream().use { inp ->
                        BookStorage.copyWithLimit(
                            inp,
                            file,
                            150L * 1024 * 1024,
                            ProgressReporter(length, state, progress),
                        )
                    }
                }
            } catch (e: IOException) {
                // When the coroutine has been cancelled, ensureActive throws
                // CancellationException, so a cancelled download is not reported as an I/O error.
                // Otherwise the IOException propagates.
                context.ensureActive()
                throw e
            } finally {
                // Disposing detaches the handler after success and failure alike, so a later job
                // completion does not touch the finished call.
                handle.dispose()
            }
        }

        suspend fun copyWithLimit(
            inp: InputStream,
            file: File,
            maxBytes: Long,
            onProgress: (Long) -> Unit,
        ) {
            val context = currentCoroutineContext()
            val element = file.outputStream().buffered(64 * 1024)
            element.use { output ->
                var copied = 0L
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    // Checked before every read, so cancellation takes effect within one 64 KiB
                    // chunk.
                    context.ensureActive()
                    val read = inp.read(buffer)
                    if (read < 0) {
                        return
                    }
                    copied += read
                    // The limit is tested before writing, so the chunk that crosses it is never
                    // written. onProgress receives the running byte total, not the chunk size.
                    if (copied > maxBytes) {
                        throw fileTooLarge(maxBytes)
                    }
                    output.write(buffer, 0, read)
                    onProgress(copied)
                }
            }
        }

        fun fileTooLarge(maxBytes: Long): BookIoException {
            // Integer division gives whole MiB, so 150L * 1024 * 1024 yields "File too large (over
            // 150 MB)". A limit that is not a whole MiB rounds down.
            return BookIoException("File too large (over ${maxBytes / (1024 * 1024)} MB)")
        }

    }
}
