/*
 * Fetches the catalog's model list into Compose state, recording either a count message or the
 * failure, then clears the loading flag.
 */
package app.auth

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import java.util.concurrent.CancellationException

internal suspend fun PageLoader(
    container: AppContainer,
    modelCountMessage: String,
    pages: MutableState<List<String>>,
    message: MutableState<String?>,
    error: MutableState<Throwable?>,
    loading: MutableState<Boolean>
) {
    runCatching {
        container.catalog.listModels()
    }.onSuccess { result ->
        pages.value = result
        // For example, "%d models" with three results gives "3 models".
        message.value = String.format(modelCountMessage, result.size)
    }.onFailure { cause ->
        if (cause is CancellationException) throw cause
        error.value = cause
    }
    loading.value = false
}
