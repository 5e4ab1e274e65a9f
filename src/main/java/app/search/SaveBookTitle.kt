/*
 * Passes the chosen book's title to the local store's search method, the same call used for typed
 * queries.
 */
package app.search

import app.actions.AppContainer
import app.catalog.CatalogBook

class SaveBookTitle(
    private val container: AppContainer,
    private val book: CatalogBook,
) {
    suspend operator fun invoke() {
        container.localStore.search(book.title)
    }
}
