/*
 * Wipes the stored search-history setting by saving an empty value under its key.
 */
package app.search

import app.actions.AppContainer
import app.catalog.PrefKeys

class ClearRecentQueries(
    private val container: AppContainer,
) {
    suspend operator fun invoke() {
        container.localStore.saveSetting(PrefKeys.searchHistoryKey, "")
    }
}
