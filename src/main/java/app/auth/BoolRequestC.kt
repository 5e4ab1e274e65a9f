/*
 * Saves the enabled flag in the container's local store under PrefKeys.introEnabledKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestC(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.introEnabledKey, enabled)
}
