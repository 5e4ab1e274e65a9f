/*
 * One callback class whose behavior is picked by kind. Each branch casts its argument to the type
 * it expects, so a wrong type throws ClassCastException.
 */
package app.catalog2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.events.ProgressEvent
import app.state.ProgressStore

internal class TitleResolver(
    private val text: String,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val it = o as ProgressEvent
                ProgressStore.update(text, it.progress)
                Unit
            }
            1 -> {
                val it = o as List<*>
                // Joins text, an underscore and the first entry's series id. An empty list throws
                // NoSuchElementException.
                text + "_" + (it.first() as TopEntry).series.id
            }
            2 -> {
                val receiver = o as SemanticsPropertyReceiver
                receiver.contentDescription = text
                Unit
            }
            else -> {
                val current = o as String
                // A blank current yields the longer of current and text, keeping current on a tie.
                // A non-blank current gets text prefixed: text "Ab" with "x" gives "Abx".
                if (current.isBlank()) {
                    if (current.length >= text.length) {
                        current
                    } else {
                        text
                    }
                } else {
                    text + current
                }
            }
        }
    }
}
