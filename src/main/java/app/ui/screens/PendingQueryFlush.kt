/*
 * Run as a suspending callback, this navigates to the query's value when one is held, then empties
 * the search flow; a null query does nothing.
 */
package app.ui.screens

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class PendingQueryFlush(
    val queryState: State<String?>,
    val searchNavigator: NavActions,
    val searchController: MutableStateFlow<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val value = queryState.value
        if (value != null) {
            searchNavigator.navigate(value, false)
            searchController.value = null
        }
    }
}
