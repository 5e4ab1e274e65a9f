/*
 * Passes the query string fixed at construction to the local store's search method.
 */
package app.search

import app.actions.AppContainer

class PersistQueryText(
    private val container: AppContainer,
    private val query: String,
) {
    suspend operator fun invoke() {
        container.localStore.search(query)
    }
}
