package app.auth

import app.actions.AppContainer
import data.SettingKey
import kotlinx.coroutines.CoroutineScope

class SaveApiKeyJob(
    val appContainer: AppContainer,
    val key: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = appContainer.repository
        // The key is stored exactly as given, without the trim that ValidateApiKeyJob applies.
        repository.putString(SettingKey.API_KEY, key)
    }
}
