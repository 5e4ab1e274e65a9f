/*
 * Draws the live voice assistant screen from state handed in by its caller: a header with a
 * running timer, an animated orb, a status line, transcript or captions, and a bottom row of
 * controls. Three plain inputs choose the layout: status (a StopReason), failure and session. When
 * status and failure are both null, the screen is treated as a running session with mic and
 * hang-up buttons; otherwise it shows the ended row with close, settings or retry. Several fields
 * are shared Compose states that this code both reads and writes: hasLoaded, showSecondary and
 * elapsedSeconds. The retry button and PermissionPollJob both write the same elapsedSeconds
 * counter. The timer text only moves when something keeps advancing clock, as RecordingTimerJob
 * does for the state it is given.
 */
package app.ui.assistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicNone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalmebex.app.R
import app.ui.screens.NavActions
import app.ai.Captions
import app.ai.EndedState
import app.ai.LiveMarker
import app.ai.LiveSession
import app.ai.StopReason
import app.ai.Transcript
import java.util.Locale

/**
 * Takes every input through the constructor, so the composable body needs only a BoxScope. The
 * State fields are read inside invoke, so their changes recompose the screen. status, failure and
 * session are vals and stay fixed for this instance.
 */
internal class RecordingScreenContent(
    private val status: StopReason?,
    private val failure: EndedState?,
    private val session: LiveMarker?,
    private val hasLoaded: MutableState<Boolean>,
    private val viewModel: NavActions,
    private val context: Context,
    private val clock: MutableLongState,
    private val progress: State<Float>,
    private val isRecording: State<Boolean>,
    private val level: State<Float>,
    private val items: State<Transcript>,
    private val details: State<Captions>,
    private val hasAudioPermission: MutableState<Boolean>,
    private val elapsedSeconds: MutableIntState,
    private val actions: LiveSession,
    private val showSecondary: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The status and navigation bar insets come before the 20 dp by 12 dp content padding, so
        // the header and controls stay clear of the system bars.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = { viewModel.goBack() }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
                // weight(1f) measures the title after the close button and timer, so a long title
                // ellipsizes on one line instead of pushing the timer off the row.
                Text(
                    stringResource(R.string.assistant_title),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )

                // The timer shows only while a session exists and no failure is set. elapsed is
                // whole seconds since activeSession.since. coerceAtLeast(0) keeps a clock reading
                // older than since from giving a negative time.
                session?.takeIf { failure == null }?.let { activeSession ->
                    val elapsed = ((clock.longValue - activeSession.since) / 1000).coerceAtLeast(0)
                    // Splits seconds into minutes and zero-padded seconds, for example 125400 ms
                    // gives 125 s and "2:05". Locale.ROOT keeps the digits ASCII whatever the
                    // device locale.
                    val timer = String.format(Locale.ROOT, "%d:%02d", elapsed / 60, elapsed % 60)
                    Text(
                        timer,
                        modifier = Modifier.padding(end = 8.dp),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }

            // weight(1f) gives this box all height the other children leave. The orb inside is
            // square and capped at 260 dp.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The orb goes flat once the session has stopped or failed. Otherwise it takes the
                // larger of progress and 0.8 times level, and level counts only when
                // unboxBoolean(isRecording) is false. For example, progress 0.3 and level 0.5 give
                // max(0.3, 0.4) = 0.4.
                val waveformLevel = if (status != null || failure != null) {
                    0f
                } else {
                    maxOf(
                        progress.value,
                        if (unboxBoolean(isRecording)) 0f else level.value * 0.8f,
                    )
                }
                // The 0.02 threshold for active is the same one the status text uses to choose the
                // speaking message, so the orb and the text switch together.
                OrbAnimation(
                    level = waveformLevel,
                    active = progress.value > 0.02f,
                    talking = session != null,
                    modifier = Modifier.heightIn(max = 260.dp).aspectRatio(1f, matchHeightConstraintsFirst = true),
                )
            }

            // Branches are checked in order: a stop reason wins over failure, which wins over a
            // missing session, then recording, then progress above 0.02, then the listening
            // fallback. The polite live region lets accessibility services announce each new
            // message without interrupting. Only a stop reason turns the text error-coloured.
            Text(
                when {
                    // Chooses the string by enum ordinal, so reordering or inserting StopReason
                    // constants changes which message each reason shows. Any ordinal above 9
                    // throws.
                    status != null -> stringResource(
                        when (status.ordinal) {
                            0 -> 2131755240
                            1 -> 2131755235
                            2 -> 2131755236
                            3 -> 2131755232
                            4 -> 2131755241
                            5 -> 2131755238
                            6 -> 2131755233
                            7 -> 2131755239
                            8 -> 2131755237
                            9 -> 2131755234
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                    failure != null -> stringResource(R.string.assistant_failed)
                    session == null -> stringResource(R.string.assistant_preparing)
                    unboxBoolean(isRecording) -> stringResource(R.string.assistant_hearing_you)
                    progress.value > 0.02f -> stringResource(R.string.assistant_speaking)
                    else -> stringResource(R.string.assistant_listening)
                },
                modifier = Modifier.widthIn(max = 520.dp).semantics { liveRegion = LiveRegionMode.Polite },
                color = if (status != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )

            // The toggle appears only when the transcript has lines. Clicking it flips hasLoaded,
            // which chooses between the full list and the caption area below.
            if (items.value.lines.isNotEmpty()) {
                toggleRow(hasLoaded.value) { hasLoaded.value = !hasLoaded.value }
            }

            // hasLoaded can stay true after the transcript empties. In that case this falls
            // through to the captions instead of an empty list.
            if (hasLoaded.value && items.value.lines.isNotEmpty()) {
                transcriptList(
                    items.value,
                    viewModel,
                    Modifier.fillMaxWidth().widthIn(max = 560.dp).heightIn(max = 280.dp).padding(vertical = 8.dp),
                )
            } else {
                // Arrangement.Bottom with a 96 dp minimum height keeps the captions anchored just
                // above the controls, even when only one line or none is shown.
                Column(
                    modifier = Modifier.fillMaxWidth().widthIn(max = 560.dp).heightIn(min = 96.dp)
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Captions are read once per recomposition and trimmed before display. The
                    // user's line is cut at 2 lines and the model's at 4, with the model line in
                    // the primary colour.
                    val captions = details.value
                    // Hint shown while the session runs but nothing has been said yet
                    if (status == null && failure == null && session != null &&
                        captions.user.isBlank() && captions.model.isBlank()
                    ) {
                        Text(
                            stringResource(R.string.assistant_detailed_response),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    if (captions.user.isNotBlank()) {
                        Text(
                            captions.user.trim(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    if (captions.model.isNotBlank()) {
                        Text(
                            captions.model.trim(),
                            modifier = Modifier.padding(top = 6.dp),
                            color = MaterialTheme.colorScheme.primary,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }

            // Live controls appear only while neither a stop reason nor a failure is set. Either
            // one switches to the ended row below.
            if (status == null && failure == null) {
                Row(
                    modifier = Modifier.padding(bottom = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // isRecording holds muted: the click unmutes a muted mic and mutes an open one.
                    // The button stays disabled until a session exists.
                    FilledIconButton(
                        onClick = { actions.setMicEnabled(isRecording.value) },
                        modifier = Modifier.size(64.dp),
                        enabled = session != null,
                        colors = IconButtonDefaults.filledIconButtonColors(
                            containerColor = if (unboxBoolean(isRecording)) {
                                // The container colour and the icon both follow the same mic
                                // state, so the filled primary look always matches the Mic versus
                                // MicNone icon.
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.surfaceContainerLow
                            },
                            contentColor = if (isRecording.value) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                        ),
                    ) {
                        Icon(
                            if (isRecording.value) Icons.Filled.Mic else Icons.Filled.MicNone,
                            contentDescription = null,
                        )
                    }
                    // The hang-up button is larger than the mic button and has no enabled check,
                    // so it works even before a session exists. It calls stop first, then sets
                    // showSecondary for whatever reads that state.
                    FilledIconButton(
                        onClick = {
                            actions.stop()
                            showSecondary.value = true
                        },
                        modifier = Modifier.size(76.dp),
                        colors = IconButtonDefaults.filledIconButtonColors(
                            containerColor = Color(0xFFC62828),
                            contentColor = Color.White,
                        ),
                    ) {
                        Icon(Icons.Filled.CallEnd, contentDescription = null)
                    }
                }
            } else {
                Row(
                    modifier = Modifier.padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Close is always offered after a stop or failure. It leaves through
                    // NavActions.goBack.
                    OutlinedButton(onClick = { viewModel.goBack() }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                    when {
                        // The settings shortcut appears only for a permission stop when
                        // hasAudioPermission is set and the system still reports RECORD_AUDIO as
                        // denied. checkSelfPermission is not Compose state, so this branch is
                        // rechecked only when the screen recomposes for some other reason.
                        status == StopReason.PERMISSION && hasAudioPermission.value &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED -> {
                            // Opens this app's system details page. FLAG_ACTIVITY_NEW_TASK is
                            // needed because context may not be an Activity, and startActivity
                            // from a non-Activity context requires it.
                            Button(
                                onClick = {
                                    context.startActivity(
                                        Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", context.packageName, null),
                                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    )
                                },
                            ) {
                                Icon(Icons.Filled.Settings, contentDescription = null)
                            }
                        }
                        // Stop reasons outside errorKinds get no retry or settings button, leaving
                        // only close. A failure with no stop reason, or a reason in errorKinds,
                        // falls to the retry branch.
                        status != null && status !in errorKinds -> {}
                        else -> {
                            // Bumping the counter restarts the session
                            Button(onClick = { elapsedSeconds.intValue += 1 }) {
                                Icon(Icons.Filled.Refresh, contentDescription = null)
                            }
                        }
                    }
                }
                // The poll runs only while this permission-stop branch stays composed. Leaving it,
                // for example once a restart clears status, cancels the coroutine.
                if (status == StopReason.PERMISSION) {
                    // The Unit key starts the poll once per entry into this branch rather than on
                    // every recomposition.
                    LaunchedEffect(Unit) {
                        PermissionPollJob(context, elapsedSeconds).run()
                    }
                }
            }
        }
    }
}
