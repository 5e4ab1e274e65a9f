/*
 * Produces book search results for a query. The state is cleared to an empty list at once, and
 * only when delayed is set does it wait 120 ms, fetch, and replace it, falling back to the empty
 * list on any failure.
 */
package app.books.ui

import androidx.compose.runtime.ProduceStateScope
import app.actions.AppContainer
import kotlinx.coroutines.delay

class DelayedSearchLoader(
    private val delayed: Boolean,
    private val repository: AppContainer,
    private val query: String,
) : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(state: ProduceStateScope<Any?>) {
        val sentinel = emptyList<Any?>()
        state.value = sentinel
        if (delayed) {
            // Cancellation during this wait ends the producer before any fetch starts.
            delay(120)
            val result = runCatching {
                repository.apiService.fetchBooks(
                    repository.repository.database.gutenbergRepository(),
                    query,
                    "",
                    4,
                )
            }
            val resolved = result.getOrDefault(sentinel)
            state.value = resolved
            return
        }
        return
    }
}
