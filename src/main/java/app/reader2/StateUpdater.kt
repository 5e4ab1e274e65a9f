package app.reader2

import androidx.compose.runtime.MutableState

// Updates the three states either for a picked index (kind 0) or for a text value
class StateUpdater(
    val valueState: MutableState<Any?>,
    val itemState: MutableState<Any?>,
    val flagState: MutableState<Any?>,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects an Int and any other kind a String; another argument type throws
                // ClassCastException.
                val index = arg as Int
                valueState.value = index
                itemState.value = EpubTarget(index, 0.0f)
                // Each branch clears what the other sets, so item and flag are never both set.
                flagState.value = null
            }

            else -> {
                val text = arg as String
                valueState.value = text
                itemState.value = null
                flagState.value = true
            }
        }
    }
}
