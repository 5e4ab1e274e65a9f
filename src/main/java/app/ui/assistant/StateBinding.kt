package app.ui.assistant

import androidx.compose.runtime.MutableState
import app.ai.ContentLink
import com.zalmebex.app.data.cloud.AppConfig

/**
 * Callback bound to a single [MutableState]: variant 0 checks a link against the
 * [AppConfig] held by the state, the other variants store the received value.
 */
@Suppress("UNCHECKED_CAST")
class StateBinding(val state: MutableState<*>, val variant: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val target = state as MutableState<Any?>
        return when (variant) {
            // Variant 0 only reads the state, which must hold an AppConfig or the cast throws.
            0 -> isLinkEnabled(value as ContentLink, state.value as AppConfig)
            1 -> {
                target.value = value as String
                // Setter variants return Unit so the same class can also serve as a predicate.
                Unit
            }
            2 -> {
                target.value = value as String?
                Unit
            }
            else -> {
                target.value = value
                Unit
            }
        }
    }
}
