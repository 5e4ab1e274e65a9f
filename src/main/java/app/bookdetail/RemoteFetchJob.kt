package app.bookdetail

import app.actions.AppContainer
import app.catalog.CatalogBook
import app.ui.screens.NavActions
import androidx.compose.runtime.MutableState

class RemoteFetchJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val sourceUrl: String,
    private val reporter: NavActions,
    private val errorFlow: MutableState<Throwable?>,
    private val loadingFlow: MutableState<Boolean>,
) {
    suspend fun run() {
        // On success, the search opens with the title returned by suggestTitle (a title, not an
        // id), where its edition is picked. On failure, the throwable goes to errorFlow instead.
        runCatching {
            env.catalog.suggestTitle(
                author = book.formatAuthors,
                hint = book.title,
                lang = sourceUrl,
            )
        }.onSuccess { response ->
            reporter.search(q = response)
        }.onFailure { throwable ->
            errorFlow.value = throwable
        }
        // The loading flag is cleared after both outcomes, and after openBook has run.
        loadingFlow.value = false
    }
}
