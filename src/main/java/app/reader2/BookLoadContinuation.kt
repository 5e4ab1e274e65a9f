package app.reader2

import android.content.Context
import app.actions.AppContainer
import app.speech.SpeechPlayer
import kotlinx.coroutines.CoroutineScope

// Stores the chosen preset's values, then refreshes the player with them.
internal class BookLoadContinuation(
    private val repository: AppContainer,
    private val voice: VoicePreset,
    private val player: SpeechPlayer,
    private val context: Context,
    private val bookPath: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The write returns only after the new speech rate, pitch and preset name are stored, so
        // the reload on the next line runs after the change.
        repository.localStore.setVoiceParams(voice.speechRate, voice.pitch, voice.name)
        player.reloadSettings()
        // Speaking comes after the reload, so this sample is heard with the settings just chosen.
        player.preview(localizedString(context, bookPath), bookPath)
    }
}
