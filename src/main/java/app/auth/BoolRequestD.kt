/*
 * Saves the enabled flag in the container's local store under PrefKeys.introSoundKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestD(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.introSoundKey, enabled)
}
