/*
 * Copies the config's standardEbooks feature flag onto the API service each time it is invoked,
 * using the config's value at that moment.
 */
package app.ui.screens

import androidx.compose.runtime.State
import app.actions.AppContainer
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.CoroutineScope

class StandardEbooksFlag(val store: AppContainer, val configState: State<AppConfig>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.apiService.standardEbooksEnabled = configState.value.isFeatureEnabled("standardEbooks")
    }
}
