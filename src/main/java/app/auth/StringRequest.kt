/*
 * Saves the given language string under PrefKeys.readingLanguageKey in the container's local
 * store.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

internal suspend fun StringRequest(container: AppContainer, language: String) {
    container.localStore.saveSetting(PrefKeys.readingLanguageKey, language)
}
