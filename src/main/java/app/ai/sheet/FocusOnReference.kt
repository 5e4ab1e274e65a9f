package app.ai.sheet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * Function value that passes a target key together with the captured state
 * to [focusOn].
 */
class FocusOnReference(
    private val focusManager: FocusManager,
    private val toggledIds: Set<String>,
    private val query: MutableState<String?>,
    private val reference: MutableState<String?>,
    private val toggledText: MutableState<String?>,
    private val focusTarget: MutableState<String?>,
) : Function1<String, Unit> {
    override fun invoke(target: String) {
        // The states are read by focusOn at call time, so their later values are seen; toggledIds
        // stays the set captured at construction.
        focusOn(focusManager, toggledIds, query, reference, toggledText, focusTarget, target)
    }
}
