package app.reader2

import app.actions.appContainer
import app.speech.ErrorState
import app.speech.PlayerState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The now-playing part of the listen panel: the section, the sentence being read, its number when
 * [showIntro] is set, and the controls (previous/next section, previous/next sentence,
 * play/pause, stop) that PageNavLambda and the player carry out.
 */
@Composable
fun PlaybackControls(state: PlayerState, showIntro: Boolean) {
    val player = appContainer().contentManager
    Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
        state.place?.takeIf { it.isNotBlank() }?.let {
            Text(it, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        }
        Text(state.sentence ?: "", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        if (showIntro && state.sentenceCount > 0) {
            Text("${state.index + 1} / ${state.sentenceCount}", style = MaterialTheme.typography.labelSmall)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            TextButton(remember(player) { PageNavLambda(player, 0) }) { Text("«") }
            TextButton(remember(player) { PageNavLambda(player, 1) }) { Text("Previous sentence") }
            TextButton(player::toggle, enabled = state.status != ErrorState.LOADING) {
                Text(if (state.status == ErrorState.PLAYING) "Pause" else "Play")
            }
            TextButton(remember(player) { PageNavLambda(player, 2) }) { Text("Next sentence") }
            TextButton(remember(player) { PageNavLambda(player, 3) }) { Text("»") }
        }
        TextButton(player::stop) { Text("Stop") }
    }
}
