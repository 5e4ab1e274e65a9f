/*
 * Saves the given query string as the stored setting under the search-language key.
 */
package app.search

import app.actions.AppContainer
import app.catalog.PrefKeys

class SaveRecentQuery(
    private val container: AppContainer,
    private val query: String,
) {
    suspend operator fun invoke() {
        container.localStore.saveSetting(PrefKeys.searchLanguageKey, query)
    }
}
