/*
 * Saves the current width and height values as speech parameters, with an empty third argument,
 * then stops the player and speaks a sample for languageTag.
 */
package app.reader2

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import app.actions.AppContainer
import app.speech.SpeechPlayer

private class StartupLoader(
    private val container: AppContainer,
    private val player: SpeechPlayer,
    private val context: Context,
    private val languageTag: String,
    private val widthState: MutableFloatState,
    private val heightState: MutableFloatState,
) {
    suspend fun load() {
        container.localStore.saveSpeechParams(widthState.floatValue, heightState.floatValue, "")
        player.stop()
        player.speak(speechSampleText(context, languageTag))
    }
}
