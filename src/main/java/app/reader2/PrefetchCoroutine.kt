/*
 * Stores the enabled flag in local settings under the shared AI key.
 */
package app.reader2

import app.actions.AppContainer
import app.catalog.PrefKeys

internal class PrefetchCoroutine(
    private val container: AppContainer,
    private val enabled: Boolean,
) {
    suspend fun run() {
        container.localStore.saveSetting(PrefKeys.sharedAiKey, enabled)
    }
}
