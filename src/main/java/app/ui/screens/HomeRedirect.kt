package app.ui.screens

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Moves to the assistant tab (the one that takes shared images) once the list has entries, when
 * enabled is set.
 */
class HomeRedirect(
    val enabled: Boolean,
    val startRoute: AppTab?,
    val navigator: NavActions,
    val listState: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty list or a false enabled flag leaves navigation unchanged.
        if (listState.value.isNotEmpty() && enabled) {
            val target = AppTab.ASSISTANT
            // This skips navigating when the assistant tab is already the start route, so the
            // same screen is not pushed again.
            if (startRoute != target) {
                navigator.navigate(target.route, true)
            }
        }
    }
}
