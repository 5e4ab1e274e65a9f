/*
 * Builds the read-aloud panel for one book: a start button with voice choice while the book is not
 * playing, or playback controls and a sleep timer while it is, followed by speed, pitch, voice
 * presets, continuous playback and system text-to-speech links. Whether this book counts as
 * playing comes from the shared PlayerState, matched against bookId. Sliders, chips and the switch
 * first write to container.localStore and then, where needed, tell the player, so stored settings
 * flow back in through settings. The local voice pick and the player's displayLanguage are merged
 * into displayTitle, which every preview and preset uses.
 */
package app.reader2

import app.actions.appContainer
import app.ai.TranslationService
import app.catalog.ReaderSettings
import app.speech.ErrorState
import app.speech.PlayerState

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.speech.tts.TextToSpeech
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import java.util.Locale
import com.zalmebex.app.R

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PlayerPanel(
    state: PlayerState,
    bookId: String,
    bookLanguage: String,
    title: String?,
    showIntro: Boolean,
    settings: ReaderSettings,
    onStart: (String?) -> Unit
) {
    val container = appContainer()
    val player = container.contentManager
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val voices = container.catalog.enabled.collectAsState()

    // Another book's state, or an IDLE status for this book, counts as not playing, so the start
    // view is shown instead of the controls.
    val playing = state.bookId == bookId && state.status != ErrorState.IDLE

    // Only the primary language subtag is kept, so a tag such as "pt-BR" gives "pt" as the final
    // fallback for displayTitle.
    val languageCode = Locale.forLanguageTag(bookLanguage).language
    // Keyed on title, so a new title resets the pick; none reads the book in its own language.
    var selectedVoice by rememberSaveable(title) { mutableStateOf(title) }

    // While this book plays, the player's own value wins over the local pick
    val displayTitle = (if (playing && !state.displayLanguage.isNullOrBlank()) state.displayLanguage else null)
        ?: selectedVoice ?: languageCode

    // The callback ignores the grant result, so playback starts after the dialog closes whether or
    // not the user allowed notifications.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onStart(selectedVoice)
    }
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices and
    // devices that already granted it start at once. Both paths pass selectedVoice as it is when
    // tapped.
    val startPlayback = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            onStart(selectedVoice)
        }
    }

    // The width cap of 640 dp keeps wide screens from stretching rows, and vertical scrolling lets
    // all sections fit on short screens.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 640.dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(bottom = 28.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Outlined.RecordVoiceOver,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(stringResource(2131755533), style = MaterialTheme.typography.titleLarge)
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Errors belong to this book or to no book at all
        val error = state.error?.takeIf { state.bookId == bookId || state.bookId == null }
        if (error != null) {
            // The error view gets the player's clearError, so dismissing it clears the shared
            // state for every screen that reads it.
            showLoadError(error, state.errorCause, player::clearError)
            Spacer(Modifier.height(12.dp))
        }
        if (!playing) {
            Text(
                stringResource(2131755548),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Voices count as ready when the catalog's enabled flow is true, or when
            // TranslationService.normalizeLanguage gives a non-null result for the book language.
            val voicesReady = voices.value ||
                TranslationService.normalizeLanguage(bookLanguage) != null
            // The first lambda asks the disk cache, per voice, whether the book language needs
            // translating for it. The second stores the pick, which also changes displayTitle for
            // the presets, preview and language list below.
            showBookInfo(
                bookLanguage,
                selectedVoice,
                voicesReady,
                { voice -> container.diskCache.needsTranslation(bookLanguage, voice) },
                { selectedVoice = it }
            )
            Spacer(modifier = Modifier.height(10.dp))
            Button(
                onClick = startPlayback,
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null)
            }
        } else {
            PlaybackControls(state, showIntro)
            val narrationLanguage = state.narrationLanguage
            // The language tag is shown by its display name in the device's default locale, so
            // "fr" would read as French on an English device.
            if (narrationLanguage != null) {
                Text(
                    stringResource(R.string.listen_narration_language, Locale.forLanguageTag(narrationLanguage).displayName),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
        Text(stringResource(2131755536), style = MaterialTheme.typography.titleSmall)
        Spacer(modifier = Modifier.height(6.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The chips get displayTitle rather than selectedVoice, so during playback they follow
            // the player's language.
            VoicePresetChips(settings, scope, container, player, context, displayTitle)
        }
        Spacer(modifier = Modifier.height(12.dp))

        // Keying remember on the stored value lets the slider move freely while dragged, and
        // resets it when a new value arrives from settings.
        var speed by remember(settings.ttsRate) { mutableFloatStateOf(settings.ttsRate) }
        var pitch by remember(settings.ttsPitch) { mutableFloatStateOf(settings.ttsPitch) }

        // Trailing zeros and then a bare point are trimmed, so 1.50 shows as "1.5", 1.00 as "1"
        // and 0.75 as "0.75".
        Text(
            stringResource(
                2131755570,
                String.format(Locale.ROOT, "%.2f", speed).trimEnd('0').trimEnd('.')
            ),
            style = MaterialTheme.typography.labelLarge
        )
        // Fourteen steps split 0.5 to 2.0 into fifteen intervals, so the slider snaps to 0.1
        // increments: 0.5, 0.6 and so on up to 2.0.
        Slider(
            value = speed,
            onValueChange = { speed = it },
            valueRange = 0.5f..2.0f,
            steps = 14,
            onValueChangeFinished = {
                scope.launch {
                    // Settings are saved only when the drag ends, not on every move. Speed and
                    // pitch are always written together, so the other slider's current local value
                    // is saved as well.
                    container.localStore.setVoiceParams(speed, pitch)
                    player.setVoiceParams(speed, pitch)
                }
            }
        )
        Text(
            stringResource(
                2131755558,
                String.format(Locale.ROOT, "%.2f", pitch).trimEnd('0').trimEnd('.')
            ),
            style = MaterialTheme.typography.labelLarge
        )
        Slider(
            value = pitch,
            onValueChange = { pitch = it },
            valueRange = 0.5f..2.0f,
            steps = 14,
            onValueChangeFinished = {
                scope.launch {
                    container.localStore.setVoiceParams(speed, pitch)
                    player.setVoiceParams(speed, pitch)
                    // Unlike speed, releasing pitch also plays a sample phrase in the displayed
                    // language, so the new pitch can be heard at once.
                    player.preview(localizedString(context, displayTitle), displayTitle)
                }
            }
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The chosen option is stored under displayTitle, so each language keeps its own option,
        // and a preview follows right away.
        LanguageList(displayTitle, settings) { option ->
            scope.launch {
                container.localStore.setVoiceOption(displayTitle, option)
                player.preview(localizedString(context, displayTitle), displayTitle)
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(2131755544),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
            // The switch shows settings.ttsFollow and does not keep local state, so it flips only
            // after the store write comes back through settings.
            Switch(
                checked = settings.ttsFollow,
                onCheckedChange = { checked ->
                    scope.launch { container.localStore.setContinuousPlayback(checked) }
                }
            )
        }

        // Sleep timer (only when playing)
        if (playing) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.Bedtime,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(stringResource(2131755565), style = MaterialTheme.typography.titleSmall)
            }
            val sleepTimerEndsAt = state.sleepTimerEndsAt
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // "Off" shows as selected only when there is neither a timed stop nor a
                // chapter-end stop; the minute chips are never shown as selected.
                FilterChip(
                    selected = sleepTimerEndsAt == null && !state.sleepAtChapterEnd,
                    onClick = { player.cancelSleepTimer() },
                    label = { Text("Off") }
                )
                // Each chip passes its own minutes value to the player, which owns the end time
                // that comes back as sleepTimerEndsAt.
                for (minutes in listOf(15, 30, 60)) {
                    FilterChip(
                        selected = false,
                        onClick = { player.setSleepTimer(minutes) },
                        label = { Text("$minutes min") }
                    )
                }
                // The chapter-end chip shows as selected from its own flag, separately from the
                // timed stop.
                FilterChip(
                    selected = state.sleepAtChapterEnd,
                    onClick = { player.stopAtChapterEnd() },
                    label = { Text("End of chapter") }
                )
            }
            if (sleepTimerEndsAt != null) {
                // Whole minutes left, rounded up, never below one
                val minutesLeft = (sleepTimerEndsAt - System.currentTimeMillis() + 59999L) / 60000L
                // The time is read during composition, so the count changes only when this panel
                // recomposes. 90 000 ms gives 2, exactly 15 minutes gives 15, and an overdue
                // -90 000 ms gives -1, which is raised to 1.
                Text(
                    stringResource(2131755567, minutesLeft.coerceAtLeast(1L).toInt()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            stringResource(2131755537),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
        Row {
            // openTtsSettings receives the composition's context to open the system voice
            // settings.
            TextButton(onClick = { openTtsSettings(context) }) {
                Text("Voice settings")
            }
            // FLAG_ACTIVITY_NEW_TASK lets the install screen start from this context, which may
            // not be an Activity.
            TextButton(onClick = {
                context.startActivity(
                    Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }) {
                Text("Install voice data")
            }
        }
    }
}
