package app.reader2

import android.content.Context
import androidx.datastore.preferences.core.edit
import app.actions.AppContainer
import app.catalog.ScaleSettingLambda
import app.catalog.dataStore
import app.speech.SpeechPlayer
import app.speech.VoiceOption
import kotlinx.coroutines.CoroutineScope

// Stores the chosen preset's values, then refreshes the player with them.
internal class BookLoadContinuation(
    private val repository: AppContainer,
    private val voice: VoiceOption,
    private val player: SpeechPlayer,
    private val context: Context,
    private val bookPath: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val scaleStore = repository.localStore.app.dataStore
        // edit returns only after the new speech rate, pitch and voice name are stored, so the
        // reload on the next line runs after the change.
        scaleStore.edit(ScaleSettingLambda(voice.speechRate, voice.pitch, voice.name))
        player.reloadSettings()
        // Speaking comes after the reload, so this sample is heard with the settings just chosen.
        player.speak(localizedString(context, bookPath))
    }
}
