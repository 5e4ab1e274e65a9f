/*
 * Adapts commit to a plain (String) -> Unit callback, so it can be handed to anything expecting a
 * function of the query text. The focus manager, scope and state holders fixed at construction are
 * supplied on every call.
 */
package app.search

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.actions.AppContainer
import app.ai.BookGuess
import kotlinx.coroutines.CoroutineScope

class SearchCommitHandler(
    private val container: AppContainer,
    private val queryState: MutableState<String>,
    private val suggestionsState: MutableState<List<BookGuess>>,
    private val loadingState: MutableState<Boolean>,
    private val selectedIndexState: MutableIntState,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    /**
     * The text passed in, not queryState's current value, becomes the query; it is the last
     * argument to commit.
     */
    override fun invoke(query: String) {
        commit(
            focusManager,
            scope,
            queryState,
            suggestionsState,
            loadingState,
            container,
            selectedIndexState,
            query
        )
    }
}
