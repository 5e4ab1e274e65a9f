/*
 * Builds one of two callbacks from a shared set of states, chosen by which secondary constructor
 * is called. Kind 0 takes a LazyListScope and adds one ListItemContent row for each element of the
 * entries state. Kind 1 takes a string and starts pageTextExtractor in the given coroutine scope.
 * Both kinds pass the same host, handler, target, container and three mutable states through
 * unchanged.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Kind 0 fills the list with the entries; kind 1 launches pageTextExtractor for a given text
class ListContentBuilder private constructor(
    val kind: Int,
    val scope: CoroutineScope,
    val host: Any?,
    val container: AppContainer,
    val pendingState: MutableState<Any?>,
    val statusState: MutableState<Any?>,
    val outputState: MutableState<Any?>,
    val entries: State<Any?>,
    val handler: Any?,
    val target: Any?
) : Function1<Any?, Unit> {

    /**
     * Sets kind 0. The arguments come in a different order from the primary constructor, and this
     * order is what tells the overloads apart.
     */
    constructor(
        entries: State<Any?>,
        handler: Any?,
        scope: CoroutineScope,
        target: Any?,
        host: Any?,
        pendingState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        outputState: MutableState<Any?>,
        container: AppContainer
    ) : this(0, scope, host, container, pendingState, statusState, outputState, entries, handler, target)

    /**
     * Sets kind 1 from the same values, taken in a different argument order.
     */
    constructor(
        scope: CoroutineScope,
        host: Any?,
        handler: Any?,
        container: AppContainer,
        target: Any?,
        pendingState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        outputState: MutableState<Any?>,
        entries: State<Any?>
    ) : this(1, scope, host, container, pendingState, statusState, outputState, entries, handler, target)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 callers must pass a LazyListScope; any other type throws
                // ClassCastException.
                val listScope = arg as LazyListScope
                // The list is read from the state at the moment invoke runs, and it must be a
                // List.
                val sections = entries.value as List<Any?>
                // Each row gets the same shared states, so any change a row makes is seen by all
                // rows and by kind 1.
                listScope.items(
                    sections,
                    key = ComposeCallbacks(28)
                ) { item ->
                    ListItemContent(
                        item, handler, scope, target, host,
                        pendingState, statusState,
                        outputState, container
                    )
                }
            }

            else -> {
                val text = arg as String
                // invoke returns as soon as the coroutine is launched, without waiting for the
                // extraction.
                scope.launch {
                    pageTextExtractor(
                        host,
                        text,
                        handler,
                        container,
                        target,
                        pendingState,
                        statusState,
                        outputState,
                        entries
                    )
                }
            }
        }
    }
}
