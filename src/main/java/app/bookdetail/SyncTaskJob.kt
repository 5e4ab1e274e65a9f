/*
 * Runs the repository sync for one book, writes each value its callback reports into errorFlow,
 * and on success opens the player for that book. errorFlow is reset to null on success, failure
 * and cancellation, so no value is left in it once run returns.
 */
package app.bookdetail

import app.actions.AppContainer
import app.catalog.CatalogBook
import app.ui.screens.NavActions
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException

class SyncTaskJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val reporter: NavActions,
    private val syncStore: SnackbarHostState,
    private val bookKey: String,
    private val errorFlow: MutableState<Int?>,
    private val loadingFlow: MutableState<Job?>,
) {
    suspend fun run() {
        try {
            env.repository.syncBook(
                book,
                { errorFlow.value = it },
            )
            errorFlow.value = null
            reporter.openPlayer(book.id, false)
        } catch (e: CancellationException) {
            errorFlow.value = null
            // Rethrowing keeps cancellation propagating, since the Exception catch below would
            // otherwise swallow it.
            throw e
        } catch (_: Exception) {
            errorFlow.value = null
            // A failed sync shows its message instead of opening the book.
            syncStore.showSnackbar(bookKey)
        } finally {
            // loadingFlow (the job) ends as null on every path, including cancellation.
            loadingFlow.value = null
        }
    }
}
