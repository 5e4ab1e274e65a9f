/*
 * Passes the query state's value, read at call time rather than construction, to the local store's
 * search method.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.actions.AppContainer

class PersistCurrentQuery(
    private val container: AppContainer,
    private val queryState: MutableState<String>,
) {
    suspend operator fun invoke() {
        container.localStore.search(queryState.value)
    }
}
