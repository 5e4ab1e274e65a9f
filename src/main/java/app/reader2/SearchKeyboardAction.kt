/*
 * Implements a keyboard action as a function object whose behavior depends on a kind tag set by
 * one of two public constructors, with the shared target cast back to its real type when the
 * action fires. Both paths need a non-blank query and the enabled flag before doing anything.
 * Results reach the caller only through the passed-in loading, error, result and sources states
 * and the onAnswer callback.
 */
package app.reader2

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.AiClient
import kotlinx.coroutines.CoroutineScope

// One class serves two keyboard actions: kind 0 asks through the app container,
// kind 1 runs the query through the AI client.
internal class SearchKeyboardAction private constructor(
    private val kind: Int,
    private val target: Any,
    private val query: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val onAnswer: (String) -> Unit,
    private val targetBookId: String,
    private val resultState: MutableState<String?>,
    private val sourcesState: MutableState<List<String>>,
    private val enabled: Boolean,
) : (KeyboardActionScope) -> Unit {

    /**
     * Stores the container as target; the primary constructor takes scope fifth, so arguments are
     * reordered here.
     */
    constructor(
        repository: AppContainer,
        query: MutableState<String>,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        resultState: MutableState<String?>,
        sourcesState: MutableState<List<String>>,
        targetBookId: String,
        onAnswer: (String) -> Unit,
        scope: CoroutineScope,
        enabled: Boolean,
    ) : this(0, repository, query, loadingState, scope, errorState, onAnswer, targetBookId, resultState, sourcesState, enabled)

    /**
     * Same parameters as the other overload, told apart only by the first argument's type.
     */
    constructor(
        aiClient: AiClient,
        query: MutableState<String>,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        resultState: MutableState<String?>,
        sourcesState: MutableState<List<String>>,
        targetBookId: String,
        onAnswer: (String) -> Unit,
        scope: CoroutineScope,
        enabled: Boolean,
    ) : this(1, aiClient, query, loadingState, scope, errorState, onAnswer, targetBookId, resultState, sourcesState, enabled)

    override fun invoke(actionScope: KeyboardActionScope) {
        when (kind) {
            0 -> {
                val repository = target as AppContainer
                if (query.value.isNotBlank() && enabled) {
                    // A press while a request is still loading is dropped, so repeated Enter
                    // starts no duplicate ask.
                    if (!loadingState.value) {
                        askQuestion(
                            scope, loadingState, errorState, onAnswer, repository, targetBookId,
                            resultState, sourcesState, "manga_ask", query.value,
                        )
                    }
                }
            }
            else -> {
                // Only the two secondary constructors create instances, so kind here is 1 and this
                // cast matches.
                val aiClient = target as AiClient
                if (enabled) {
                    if (query.value.isNotBlank()) {
                        // Unlike kind 0, this path does not check loadingState itself;
                        // loadingState goes to analyzing instead.
                        resetAndLaunch(scope, errorState, resultState, sourcesState) {
                            // The query is read when the block runs, not when the key is pressed.
                            aiClient.analyzing(targetBookId, query.value, loadingState, onAnswer)
                        }
                    }
                }
            }
        }
    }
}
