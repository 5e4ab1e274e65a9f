/*
 * Serves as a one-argument callback whose behaviour depends on mode: 0 stores the given String in
 * textState and sets flagState to null, and any other mode treats the argument as a
 * GraphicsLayerScope.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

class ComicSheetCallbacks(
    val textState: MutableState<*>,
    val flagState: MutableState<*>,
    val mode: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                (textState as MutableState<String>).value = value as String
                (flagState as MutableState<String?>).value = null
            }

            else -> {
                // scaleX is set to -1 only when textState is true and flagState is false;
                // otherwise the layer is left untouched.
                val layer = value as GraphicsLayerScope
                // Mirrors the layer horizontally.
                if (textState.value as Boolean && !(flagState.value as Boolean)) layer.scaleX = -1f
            }
        }
    }
}
