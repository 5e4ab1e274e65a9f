/*
 * Saves the enabled flag in the container's local store under PrefKeys.worldIntroKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestF(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.worldIntroKey, enabled)
}
