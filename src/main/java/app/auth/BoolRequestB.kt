/*
 * Saves the enabled flag in the container's local store under PrefKeys.faithIntroKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestB(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.faithIntroKey, enabled)
}
