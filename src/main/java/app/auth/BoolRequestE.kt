/*
 * Saves the enabled flag in the container's local store under PrefKeys.mangaIntroKey.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun BoolRequestE(container: AppContainer, enabled: Boolean) {
    container.localStore.saveSetting(PrefKeys.mangaIntroKey, enabled)
}
