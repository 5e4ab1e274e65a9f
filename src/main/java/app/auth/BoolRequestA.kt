/*
 * Saves the enabled flag in the container's local store under PrefKeys.authorsIntroKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestA(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.authorsIntroKey, enabled)
}
