package app.bookdetail

import app.actions.AppContainer
import app.catalog.CatalogBook
import app.ui.assistant.ChatStateUpdater
import app.ui.screens.NavActions
import ui.NavigationHost
import state.MutableState
import kotlinx.coroutines.CancellationException

class SyncTaskJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val reporter: NavActions,
    private val syncStore: NavigationHost,
    private val bookKey: String,
    private val errorFlow: MutableState<Throwable?>,
    private val loadingFlow: MutableState<Boolean?>,
) {
    suspend fun run() {
        try {
            env.repository.syncBook(
                book,
                ChatStateUpdater(errorFlow, 4)
            )
            errorFlow.value = null
            reporter.refreshBook(book.id, false)
        } catch (e: CancellationException) {
            errorFlow.value = null
            throw e
        } catch (_: Exception) {
            errorFlow.value = null
            // A failed sync navigates to syncStore instead of refreshing the book.
            NavigationHost.navigate(syncStore, bookKey)
        } finally {
            // loadingFlow ends as null, not false, on every path, including cancellation.
            loadingFlow.value = null
        }
    }
}
