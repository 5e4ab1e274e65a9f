package app.catalog2

import app.actions.AppContainer
import app.catalog.BookCatalog

/**
 * Hands the bundled cartoon book list to the repository's API service.
 */
class BookSyncJob(
    private val repository: AppContainer
) {
    suspend fun run() {
        val books = BookCatalog.cartoonBooks
        // The bundled list is passed as it is, with no online check here.
        repository.apiService.cacheBooks(books)
    }
}
