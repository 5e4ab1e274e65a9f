package app.search

import app.actions.AppContainer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Reference to the AI guide card's `load` function, bound to its captured
 * arguments so it can be passed around as a plain callback.
 */
class GuideLoadAction(
    private val onLoad: () -> Unit,
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val cardStore: State<Boolean>,
    private val errorState: MutableState<Throwable?>,
    private val container: AppContainer,
    private val guideId: String,
    private val guideState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    /**
     * Each call reuses the same captured arguments, so repeated invocations reload the same
     * guideId into the same states.
     */
    override fun invoke() { load(onLoad, scope, loadingState, cardStore, errorState, container, guideId, guideState) }
}
