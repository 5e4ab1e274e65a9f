/*
 * Sends the current text through sendMessage when a keyboard action fires, but only if enabled is
 * true; otherwise nothing happens.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.runtime.MutableState
import app.actions.AppContainer

class KeyboardSendAction(val enabled: Boolean, val textState: MutableState<String>, val listening: Boolean, val scrollState: h0.r_2, val draftState: h0.r_2, val session: y6.y_2, val sendingState: MutableState<Boolean>, val lastResultState: MutableState<Any?>, val prompt: String, val historyState: MutableState<Any?>, val recognizer: AppContainer, val errorState: MutableState<Any?>, val context: Context) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        if (enabled) {
            // textState is read at call time, so the text sent is whatever was typed by then, not
            // what existed at construction.
            val currentText = textState.value
            sendMessage(
                recognizer, sendingState, lastResultState, textState, historyState,
                errorState, context, scrollState, draftState, prompt, currentText, session, listening
            )
        }
    }
}
