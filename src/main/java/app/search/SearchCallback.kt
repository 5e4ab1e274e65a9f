/*
 * Turns one of three UI events (a keyboard submit, a spoken query or a picked suggestion) into a
 * call to submitSearch, with the branch fixed by kind at construction. Every branch passes the
 * same focus manager, scope, Compose states, container and suggestion counter unchanged. The
 * branches differ only in where the query text comes from. The class is itself a one-argument
 * function, so an instance can be handed straight to an event parameter.
 */
package app.search

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.actions.AppContainer
import app.ai.BookGuess
import kotlinx.coroutines.CoroutineScope

class SearchCallback(
    private val callbacks: FocusManager,
    private val scope: CoroutineScope,
    private val textState: MutableState<String>,
    private val selectedState: MutableState<Boolean>,
    private val errorState: MutableState<Throwable?>,
    private val viewModel: AppContainer,
    private val suggestion: MutableIntState,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * This constructor fixes kind at 0, so instances built this way submit the text field's
     * current value and ignore the argument.
     */
    constructor(
        viewModel: AppContainer,
        textState: MutableState<String>,
        selectedState: MutableState<Boolean>,
        errorState: MutableState<Throwable?>,
        suggestion: MutableIntState,
        callbacks: FocusManager,
        scope: CoroutineScope
    ) : this(callbacks, scope, textState, selectedState, errorState, viewModel, suggestion, 0)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // keyboard action: submit the current text
                val value = textState.value
                submitSearch(callbacks, scope, textState, selectedState, errorState, viewModel, suggestion, value)
            }
            1 -> {
                // spoken query
                val s = arg as String
                submitSearch(callbacks, scope, textState, selectedState, errorState, viewModel, suggestion, s)
            }
            else -> {
                // picked suggestion: search for its title
                val g = arg as BookGuess
                // A null title becomes the empty string, which is still submitted as the query.
                val title = g.title ?: ""
                submitSearch(callbacks, scope, textState, selectedState, errorState, viewModel, suggestion, title)
            }
        }
    }
}
