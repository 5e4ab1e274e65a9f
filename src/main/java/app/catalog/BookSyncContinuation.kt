package app.catalog

/**
 * Deletes local files/rows for a book.
 *
 * A favorited book from a non-local source keeps its row with format and file
 * path cleared; any other book loses its bookmarks and its row.
 */
suspend fun BookStorage.syncBookLocally(bookId: String) {
    val book = bookDao.getById(bookId) ?: return
    // Files are deleted in both branches, so a kept row no longer points at them.
    bookDir(bookId).deleteRecursively()
    if (book.favorite && book.source != "LOCAL") {
        bookDao.upsert(book.copy(format = null, filePath = null))
    } else {
        // Bookmarks are removed before the book row.
        downloadDao.deleteForBook(bookId)
        bookDao.deleteById(bookId)
    }
}
