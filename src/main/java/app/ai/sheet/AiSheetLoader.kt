package app.ai.sheet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The sheet's load action: calls [updateLoadingState] with the captured scope and state holders.
 */
class AiSheetLoader(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val error: MutableState<Throwable?>,
    private val onResult: (Any?) -> Unit,
    private val result: MutableState<Any?>,
) : () -> Unit {
    /**
     * Forwards all six holders unchanged; updateLoadingState decides what the load does with them.
     */
    override fun invoke() {
        scope.updateLoadingState(loading, query, error, onResult, result)
    }
}
