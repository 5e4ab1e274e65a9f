/*
 * Saves the chosen voice with the language of languageTag, then stops the player and speaks a
 * sample for that tag.
 */
package app.reader2

import android.content.Context
import app.actions.AppContainer
import app.speech.SpeechPlayer
import java.util.Locale

private class LanguageLoader(
    private val container: AppContainer,
    private val languageTag: String,
    private val voiceName: String,
    private val player: SpeechPlayer,
    private val context: Context,
) {
    suspend fun load() {
        // Keeps only the language subtag, so "pt-BR" is stored as "pt".
        val language = Locale.forLanguageTag(languageTag).language
        container.localStore.saveVoice(voiceName, language)
        player.stop()
        player.speak(speechSampleText(context, languageTag))
    }
}
