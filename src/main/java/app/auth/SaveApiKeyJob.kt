/*
 * When run, hands key unchanged to the catalog's suspending saveKey.
 */
package app.auth

import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

class SaveApiKeyJob(
    val appContainer: AppContainer,
    val key: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = appContainer.catalog
        repository.saveKey(key)
    }
}
