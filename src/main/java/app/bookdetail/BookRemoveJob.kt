package app.bookdetail

import app.actions.AppContainer
import app.catalog.BookSyncContinuation
import app.catalog.CatalogBook
import ui.NavigationHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookRemoveJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val cacheStore: NavigationHost,
    private val bookKey: String,
) {
    suspend fun run() {
        val id = book.id
        // Playback is stopped first when the current item is this book, so it is not still playing
        // during the sync.
        if (env.contentManager.playback.currentItem.value.bookId == id) {
            env.contentManager.stop()
        }
        withContext(Dispatchers.IO) {
            BookSyncContinuation(
                bookCatalogRepository = env.repository,
                bookId = id,
            )()
        }
        // Navigation runs only after the sync call returns. If that call throws, no navigation
        // happens.
        NavigationHost.navigate(cacheStore, bookKey)
    }
}
