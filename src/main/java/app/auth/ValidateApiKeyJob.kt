package app.auth

import app.actions.AppContainer
import data.SettingKey
import kotlinx.coroutines.CoroutineScope

class ValidateApiKeyJob(
    val appContainer: AppContainer,
    val apiKey: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = appContainer.repository
        // Surrounding whitespace is dropped before the key is stored under API_KEY.
        val trimmedKey = apiKey.trim()
        repository.putString(SettingKey.API_KEY, trimmedKey)
    }
}
