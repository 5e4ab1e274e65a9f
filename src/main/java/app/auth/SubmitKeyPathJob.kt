/*
 * Saves the base URL text under aiBaseUrlKey after trimming whitespace and then every trailing
 * slash, so " abc/v1// " is stored as "abc/v1".
 */
package app.auth

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.PrefKeys
import kotlinx.coroutines.CoroutineScope

class SubmitKeyPathJob(
    val appContainer: AppContainer,
    val keyState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = appContainer.localStore
        val value = keyState.value
        val path = value.trim().trimEnd('/')
        repository.saveSetting(PrefKeys.aiBaseUrlKey, path)
    }
}
