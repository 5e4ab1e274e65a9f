package app.bookdetail

import app.actions.AppContainer
import app.catalog.syncBookLocally
import app.catalog.CatalogBook
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookRemoveJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val cacheStore: SnackbarHostState,
    private val bookKey: String,
) {
    suspend fun run() {
        val id = book.id
        // Playback is stopped first when the current item is this book, so it is not still playing
        // during the sync.
        if (env.contentManager.state.value.bookId == id) {
            env.contentManager.stop()
        }
        withContext(Dispatchers.IO) {
            env.repository.syncBookLocally(id)
        }
        // The snackbar shows only after the sync call returns. If that call throws, none shows.
        cacheStore.showSnackbar(bookKey)
    }
}
