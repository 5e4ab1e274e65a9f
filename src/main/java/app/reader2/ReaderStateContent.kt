/*
 * Draws one of three speech-control pieces from a SpeechItem, chosen by kind. A kind of 0 gives a
 * primary-tinted play or pause icon, 1 gives a status panel, and any other value gives a 34dp icon
 * with the default tint. The icon shows pause only while the state is PLAYING and play for every
 * other state, with a matching content description.
 */
package app.reader2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.speech.ErrorState as SpeechStatus
import app.speech.SpeechItem
import com.zalmebex.app.R

// Play/pause icons and the status block of the reader, picked by [kind].
@Composable
fun ReaderStateContent(
    kind: Int,
    state: SpeechItem
) {
    when (kind) {
        0 -> {
            val isPlaying = state.state == SpeechStatus.PLAYING
            Icon(
                imageVector = if (isPlaying) PauseIcon() else PlayIcon(),
                contentDescription = stringResource(if (isPlaying) R.string.pause else R.string.play),
                tint = MaterialTheme.colorScheme.primary
            )
        }
        1 -> {
            Column(modifier = Modifier.padding(16.dp)) {
                // While the state is LOADING, a centred spinner replaces the message. Every other
                // state shows the message, cut to six lines with an ellipsis.
                if (state.state == SpeechStatus.LOADING) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(28.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                } else {
                    Text(
                        text = state.message,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 6,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // The page counter appears only when total is positive. The index is shown
                // one-based, so index 0 with total 5 fills page_count with 1 and 5.
                if (state.total > 0) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.page_count, state.index + 1, state.total),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        else -> {
            val isPlaying = state.state == SpeechStatus.PLAYING
            Icon(
                imageVector = if (isPlaying) PauseIcon() else PlayIcon(),
                contentDescription = stringResource(if (isPlaying) R.string.pause else R.string.play),
                modifier = Modifier.size(34.dp)
            )
        }
    }
}
