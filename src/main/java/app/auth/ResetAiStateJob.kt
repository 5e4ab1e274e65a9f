/*
 * Stores the chosen provider's name under aiProviderKey, then clears the model list, the error and
 * the status text. The states change only after the suspending save returns.
 */
package app.auth

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.AiProvider
import app.catalog.PrefKeys
import kotlinx.coroutines.CoroutineScope

class ResetAiStateJob(
    val appContainer: AppContainer,
    val provider: AiProvider,
    val keyState: MutableState<List<String>>,
    val errorState: MutableState<Throwable?>,
    val resultState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        appContainer.localStore.saveSetting(PrefKeys.aiProviderKey, provider.name)
        this.keyState.value = emptyList()
        this.errorState.value = null
        this.resultState.value = null
    }
}
