package app.reader2

import android.content.Context
import androidx.compose.material3.FilterChip
import app.actions.AppContainer
import app.catalog.ReaderSettings
import app.speech.SpeechPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.speech.SpeechItem
import app.speech.PlayerState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The now-playing part of the listen panel (PageItem): the section (a page of a PDF, [showIntro]),
 * the sentence being read, its number, and the controls that PageNavLambda and the player carry out.
 */
@Composable
fun PlaybackControls(state: PlayerState, showIntro: Boolean) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        PageItem(SpeechItem(state.place?.takeIf { it.isNotBlank() }, state.sentence ?: "", state.index, state.sentenceCount, state.status), showIntro)
    }
}

/** A voice preset: the speed and pitch it stores (tts_preset names it). */
enum class VoicePreset(val speechRate: Float, val pitch: Float) { NARRATOR(1f, 1f) }

/** The preset chips: one stores its speed and pitch, then a sample is heard with them (BookLoadContinuation). */
@Composable
fun VoicePresetChips(settings: ReaderSettings, scope: CoroutineScope, container: AppContainer, player: SpeechPlayer, context: Context, language: String) {
    for (preset in VoicePreset.entries) {
        FilterChip(
            selected = settings.ttsPreset == preset.name,
            onClick = { scope.launch { BookLoadContinuation(container, preset, player, context, language)(this) } },
            label = { Text(preset.name.lowercase().replaceFirstChar { it.titlecase() }) },
        )
    }
}
