/*
 * Composable pieces of the reader's speech and book-info panels: an error card with a retry
 * action, a chooser between a default and a custom value, a floating bar showing the player's
 * title with a cancel button, and a page card with transport controls. The player is fetched from
 * appContainer().contentManager on each composition. Button handlers are remembered per player
 * instance, so they keep their identity across recompositions. localizedString reads one app
 * string in a chosen locale without changing the caller's configuration.
 */
package app.reader2

import app.speech.TtsFailure as Stage
import app.speech.PlayerState as State
import app.ui.SelectionField
import com.zalmebex.app.R
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.style.TextOverflow

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.webkit.WebViewAssetLoader

import java.io.File
import app.speech.SpeechItem
import app.speech.ErrorState as SpeechStatus
import androidx.compose.foundation.layout.ColumnScope
import app.actions.appContainer
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

// Label of the custom-value chip in showBookInfo.
val customChipLabel: @Composable () -> Unit = { Icon(Icons.Outlined.Translate, null) }

/**
 * The heading is stage.name taken as is, not a string resource. The button that calls onRetry is
 * labelled with the platform's OK text.
 */
@Composable
fun showLoadError(stage: Stage, error: Throwable?, onRetry: () -> Unit) {
    val localContext = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stage.name, style = MaterialTheme.typography.titleSmall)
            // When there is no localized message, the exception class name is shown instead.
            if (error != null) Text(error.localizedMessage ?: error.javaClass.simpleName)
            TextButton(onClick = onRetry) { Text(localContext.getString(android.R.string.ok)) }
        }
    }
}

/**
 * Chooses between the default value ([title]) and a custom one ([author]);
 * the custom chip is only offered when [light] is set.
 */
@Composable
fun showBookInfo(title: String,
                 author: String?,
                 light: Boolean,
                 onClose: (String) -> Boolean,
                 onOpen: (String?) -> Unit) {
    Text(stringResource(R.string.listen_language), style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(4.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This chip is selected exactly when author is null. Tapping it passes null to onOpen,
        // which clears the custom value.
        FilterChip(author == null, { onOpen(null) }, { Text(title) })
        if (light) {
            // When no author is set, the custom value starts out as the title.
            FilterChip(author != null, { onOpen(author ?: title) }, customChipLabel)
        }
    }
    // Once a custom value exists, edits in the selection field go back through onOpen, so the
    // caller owns the value and this composable keeps no copy.
    if (author != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.listen_translate_to), style = MaterialTheme.typography.labelMedium)
            SelectionField(author, false, { onOpen(it) })
        }
        // onClose(author) runs on every recomposition, and its Boolean picks which of two raw
        // resource ids is shown.
        Text(
            stringResource(if (onClose(author)) 2131755575 else 2131755577),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else if (!light) {
        // This hint appears only when author is null and the custom chip is not offered.
        Text(stringResource(R.string.ai_setup_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The whole row calls onOpen. The cancel button stops playback through the player directly and
 * does not go through onOpen.
 */
@Composable
fun showBookItem(state: State,
                 onOpen: () -> Unit,
                 modifier: Modifier) {
    val speech = appContainer().contentManager
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(28),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
        shadowElevation = 6.dp,
    ) {
        // clickable comes before padding in the chain, so the padded area around the text also
        // responds to taps.
        Row(
            modifier = Modifier.clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title takes the remaining width, so the cancel button keeps its size.
            Text(state.title ?: "", modifier = Modifier.weight(1f), maxLines = 1)
            // A tap on the button is consumed by the button itself, so cancelling does not also
            // trigger the row's onOpen.
            TextButton(onClick = { speech.stop() }) { Text(stringResource(android.R.string.cancel)) }
        }
    }
}

/**
 * Copies the current configuration, sets the locale on the copy, and reads app_name_reader from a
 * context built on it. The caller's own context and configuration stay unchanged. For "de" it
 * returns the German string when one exists, else the default.
 */
internal fun localizedString(context: Context, locale: String?): String {
    return context.createConfigurationContext(
        Configuration(context.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(locale))
        },
    ).getString(R.string.app_name_reader)
}

@Composable
fun ColumnScope.PageItem(item: SpeechItem, showNumber: Boolean) {
    val speechPlayer = appContainer().contentManager
    // A non-null item.text always wins over the generated page label. The index is zero-based, so
    // index 0 of 5 reads as page 1 of 5.
    val title = item.text ?: if (showNumber) {
        stringResource(R.string.reader2_page_label_n, item.index + 1, item.total)
    } else {
        stringResource(R.string.reader2_speech_page_n_of_m, item.index + 1, item.total)
    }
    Text(
        text = title,
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        color = MaterialTheme.colorScheme.primary,
    )
    Spacer(Modifier.height(8.dp))

    val bg = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
    // The card fills the width, and ReaderStateContent draws its body with first argument 1. The
    // play button below passes 2 for the same item.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = bg) { ReaderStateContent(1, item) }

    Spacer(Modifier.height(12.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With total 1 both flags are false, so only the outer previous and next buttons are
        // disabled. The inner two stay enabled.
        val hasPrevious = item.index > 0
        val hasNext = item.index < item.total - 1

        run {
            // Remembered per speechPlayer so the click lambda keeps its identity across
            // recompositions. Each button passes its own action code.
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 0) }
            // Only the outer buttons, with codes 0 and 3, are gated. For index 4 of 5, hasPrevious
            // is true and hasNext is false, so only the next button is disabled. For index 0 of 5,
            // only the previous button is.
            IconButton(onClick = onClick, enabled = hasPrevious,
                content = PreviousIcon)
        }
        run {
            // Code 1 goes with the rewind icon and is never disabled by position.
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 1) }
            IconButton(onClick = onClick,
                content = SkipBackIcon)
        }

        // The bound reference is remembered per player as well, so the play button receives the
        // same lambda between recompositions.
        val onToggle = remember(speechPlayer) { speechPlayer::toggle }

        // Play/pause cannot be toggled while the item is loading.
        FilledIconButton(onClick = onToggle,
            modifier = Modifier.size(64.dp),
            enabled = item.state != SpeechStatus.LOADING,
            content = {
                ReaderStateContent(2, item)
            })

        run {
            // Code 2 goes with the fast-forward icon and, like code 1, stays enabled at either end
            // of the pages.
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 2) }
            IconButton(onClick = onClick,
                content = SkipForwardIcon)
        }
        run {
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 3) }
            IconButton(onClick = onClick, enabled = hasNext,
                content = NextIcon)
        }
    }

    // Stop is remembered the same way. The centred button below it ends playback whatever the
    // item's state.
    val onStop = remember(speechPlayer) { speechPlayer::stop }

    TextButton(onClick = onStop,
        modifier = Modifier.align(Alignment.CenterHorizontally),
        content = StopIcon)
}

// The icons of PageItem's buttons.
val PreviousIcon: @Composable () -> Unit = { Icon(Icons.Filled.SkipPrevious, null) }
val SkipBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.FastRewind, null) }
val SkipForwardIcon: @Composable () -> Unit = { Icon(Icons.Filled.FastForward, null) }
val NextIcon: @Composable () -> Unit = { Icon(Icons.Filled.SkipNext, null) }
/**
 * TextButton's content runs in a RowScope, which is why this icon lambda takes that receiver while
 * the others take none.
 */
val StopIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Stop, null) }
/**
 * These are plain functions returning the image vectors, not composable lambdas, so any code can
 * choose the play or pause vector without composing an icon.
 */
fun PauseIcon() = Icons.Filled.Pause
fun PlayIcon() = Icons.Filled.PlayArrow
