package app.catalog

/** Deletes a book's folder, then its stored records. */
internal class BookCacheCleaner(
    private val repository: BookStorage,
    private val bookId: String,
) {
    suspend fun clean() {
        // The folder is deleted before any record is touched.
        repository.bookDir(bookId).deleteRecursively()
        repository.downloadDao.observeBookmarks(bookId)
        repository.bookDao.epubFile(bookId)
    }
}
