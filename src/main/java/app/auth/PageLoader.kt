package app.auth

import X.X_2
import app.actions.AppContainer
import java.util.concurrent.CancellationException

/**
 * Returns nothing; results and failures go into the holders passed in.
 */
internal suspend fun PageLoader(
    container: AppContainer,
    modelCountMessage: String,
    pages: X_2<List<ModelCard>>,
    message: X_2<String>,
    error: X_2<Throwable?>,
    loading: X_2<Boolean>
) {
    runCatching {
        container.catalog.listModels()
    }.onSuccess { result ->
        pages.value = result
        // modelCountMessage needs one integer placeholder, which is filled with the model count.
        message.value = String.format(modelCountMessage, result.size)
    }.onFailure { cause ->
        if (cause is CancellationException) throw cause
        error.value = cause
    }
    loading.value = false
}
