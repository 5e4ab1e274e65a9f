/*
 * Loads author thumbnail data off the main thread and publishes it to Compose state. Invoking the
 * instance runs FetchThumbnailsAction on AuthorCatalog.authors with the container's image loader
 * on Dispatchers.IO, then assigns the resulting map to the state.
 */
package app.sound

import app.actions.AppContainer
import app.catalog.AuthorCatalog
import app.catalog.FetchThumbnailsAction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AccountContent(private val container: AppContainer) {
    suspend operator fun invoke(state: MutableState<Map<String, String?>?>) {
        val loader = container.imageLoader
        val scope = AuthorCatalog.authors
        @Suppress("UNCHECKED_CAST")
        state.value = withContext(
            Dispatchers.IO,
            FetchThumbnailsAction(
                scope,
                loader,
                null,
            ) as suspend CoroutineScope.() -> Map<String, String?>,
        )
    }
}
