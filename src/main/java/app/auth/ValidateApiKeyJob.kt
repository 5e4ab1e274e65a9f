package app.auth

import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

class ValidateApiKeyJob(
    val appContainer: AppContainer,
    val apiKey: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = appContainer.catalog
        // Surrounding whitespace is dropped before the key is stored.
        val trimmedKey = apiKey.trim()
        repository.saveKey(trimmedKey)
    }
}
