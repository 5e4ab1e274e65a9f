/*
 * Calls the repository's syncEntry for the book, passing the negation of enabled.
 */
package app.bookdetail

import app.actions.AppContainer
import app.catalog.CatalogBook

class BookFlagJob(
    private val env: AppContainer,
    private val book: CatalogBook,
    private val enabled: Boolean,
) {
    suspend fun run() {
        env.repository.syncEntry(book, !enabled)
    }
}
