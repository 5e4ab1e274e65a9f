/*
 * Keyboard-action callback that, whatever the keyboardAction value, clears focus through the held
 * FocusManager; the scope argument is not used.
 */
package app.ai.sheet

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class ImeActionHandler(private val onKeyboardAction: FocusManager, private val keyboardAction: Int) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        when (keyboardAction) {
            0 -> onKeyboardAction.clearFocus()
            else -> onKeyboardAction.clearFocus()
        }
    }
}
