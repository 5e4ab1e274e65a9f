/*
 * Saves the theme's name string, not the theme object, under PrefKeys.themeKey in the local store.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.AppTheme
import app.catalog.PrefKeys

internal suspend fun NameRequest(container: AppContainer, theme: AppTheme) {
    container.localStore.saveSetting(PrefKeys.themeKey, theme.name)
}
