/*
 * Hosts the voice chat screen. AssistantScreen creates a VoiceChatController keyed by a session
 * counter and runs the permission request for each new controller. It ends the session when the
 * controller is disposed or the app stops, and keeps the display on while shown. It collects the
 * controller's flows as Compose state. It derives the ended state, the current error and a running
 * clock, and passes them to AssistantRoot. AssistantRoot draws the orb, captions, transcript and
 * controls, and picks sounds from the state. Incrementing the counter replaces the controller and
 * its per-session state, which is how retry starts a fresh session.
 */
package app.ui.assistant

import app.actions.appContainer
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ai.Idle
import app.ai.IdleState
import app.ai.ListeningStatus
import app.ai.SpeechState
import app.ai.Speaking
import app.ai.Stopped
import app.ai.Transcript
import app.ai.VoiceCaptions
import app.sound.MediaPlayerEffectFactory
import java.util.Locale

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.screens.NavActions
import app.ai.ReadyState
import app.ai.RecognizerError
import app.ai.VoiceChatController
import app.ui.components.BackdropStyle
import app.ui.components.ScreenBackdrop
import com.zalmebex.app.R

/**
 * Only these errors get a retry button in the end row; any other error value shows just the close
 * button.
 */
val errorStates = setOf(RecognizerError.OFFLINE, RecognizerError.FAILED, RecognizerError.PERMISSION, RecognizerError.NO_VOICE)

/**
 * Owns the controller, its effects and all state. AssistantRoot only reads them, apart from
 * writing expanded, pressed and sessionKey.
 */
@Composable
fun AssistantScreen(nav: NavActions) {
    val container = appContainer()
    val settings = container.localStore
    val context = LocalContext.current
    val config = container.cloudSync.config.collectAsStateWithLifecycle()
    val unlimitedVoice = container.catalog.voiceUnlocked.collectAsStateWithLifecycle()
    // This is a plain call, not a flow. The LaunchedEffect below hands VoicePermissionRequest the
    // value captured when that controller's effect started.
    val isOnline = container.sessionManager.isOnline()

    // Changing this key recreates the controller together with its session state
    val sessionKey = remember { mutableIntStateOf(0) }
    // The limit argument is 0 when voice is unlocked, otherwise voiceChatMinutes. Both are read
    // only when a controller is created, so later changes take effect only after sessionKey
    // changes.
    val voice = remember(sessionKey.intValue) {
        VoiceChatController(
            context,
            container.catalog,
            settings,
            if (unlimitedVoice.value) 0 else config.value.voiceChatMinutes,
        )
    }
    // These are keyed like the controller, so a retry starts with no error and with the end press
    // cleared.
    val errorState = remember(sessionKey.intValue) { mutableStateOf<RecognizerError?>(null) }
    val pressed = remember(sessionKey.intValue) { mutableStateOf(false) }
    // This is not keyed by sessionKey, so once a permission answer sets it, it stays true across
    // retries.
    val locked = remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // The answer to the microphone request: granted starts the session, refused shows the
        // permission error.
        locked.value = true
        if (granted) voice.start() else errorState.value = RecognizerError.PERMISSION
    }
    // Runs once per controller, so every retry repeats the permission check and start for the new
    // session.
    LaunchedEffect(voice) {
        VoicePermissionRequest(isOnline, voice, errorState, context, permissionLauncher)()
    }
    // The old controller's disposal on retry or exit and every ON_STOP both call
    // shutdownWithError(null). On retry, the previous session is therefore ended when its
    // controller leaves composition.
    DisposableEffect(voice) { onDispose { voice.shutdownWithError(null) } }
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) { voice.shutdownWithError(null) }

    val view = LocalView.current
    // The display stays awake only while this screen is composed.
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    // These collections are lifecycle-aware, so they pause while the app is below STARTED.
    val state = voice.stateFlow.collectAsStateWithLifecycle()
    val transcript = voice.chatFlow.collectAsStateWithLifecycle()
    val retry = voice.busyFlow.collectAsStateWithLifecycle()
    val amplitude = voice.amplitudeFlow.collectAsStateWithLifecycle()
    val level = voice.levelFlow.collectAsStateWithLifecycle()
    val startedAt = voice.elapsedFlow.collectAsStateWithLifecycle()
    val messages = voice.draftFlow.collectAsStateWithLifecycle()
    // This is null until the first emission, so sounds are treated as off until settings arrive.
    val soundOn = settings.searchFlow.collectAsStateWithLifecycle(null)
    // Saveable and not keyed, so the transcript toggle keeps its position across activity
    // recreation and retries.
    val expanded = rememberSaveable { mutableStateOf(false) }

    // A ReadyState counts as the ended session. It switches the screen to the close/retry row and,
    // after an end press, leaves the screen.
    val readyState = state.value as? ReadyState
    // An error set here, from the permission answer, takes precedence over one carried by the
    // ReadyState.
    val currentError = errorState.value ?: readyState?.error

    val isPressed = pressed.value
    // Once the session has ended after the end button was pressed, the screen is left.
    LaunchedEffect(readyState, isPressed) {
        if (readyState != null && isPressed) nav.goBack()
    }
    AssistantUi.observeSession("voice", voice.draftFlow, readyState != null)

    // The clock runs only after the controller reports a start time above 0 and until the session
    // ends.
    val ticking = startedAt.value > 0L && readyState == null
    val elapsedTimeState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // A change of ticking cancels the previous loop. When the new value is false, the new ticker
    // exits at once, so elapsedTimeState keeps its last value.
    LaunchedEffect(ticking) {
        ElapsedTimeTicker(ticking, elapsedTimeState).invoke()
    }

    ScreenBackdrop(R.drawable.bg_assistant, BackdropStyle.ASSISTANT) {
        AssistantRoot(
            currentError,
            readyState,
            expanded,
            nav,
            context,
            ticking,
            elapsedTimeState,
            startedAt,
            voice,
            state,
            retry,
            amplitude,
            soundOn.value?.introSound == true,
            level,
            messages,
            transcript,
            locked,
            sessionKey,
            pressed,
        )
    }
}

fun State<Boolean>.unwrapBoolean(): Boolean = value

/**
 * The voice chat's screen: the orb (a tap while the reply is spoken interrupts it, a tap after
 * repeated misses listens again), what was heard and the reply so far, the transcript behind a
 * toggle, the end button, and close and retry once the session is over; its sounds play meanwhile.
 */
@Composable
internal fun AssistantRoot(
    currentError: RecognizerError?,
    readyState: ReadyState?,
    expanded: MutableState<Boolean>,
    nav: NavActions,
    context: Context,
    ticking: Boolean,
    elapsedTimeState: MutableLongState,
    startedAt: State<Long>,
    voice: VoiceChatController,
    state: State<SpeechState>,
    retry: State<Boolean>,
    amplitude: State<Float>,
    soundOn: Boolean,
    level: State<Float>,
    messages: State<Transcript>,
    transcript: State<VoiceCaptions>,
    locked: MutableState<Boolean>,
    sessionKey: MutableIntState,
    pressed: MutableState<Boolean>,
) {
    val current = state.value
    // The start chime plays once the session runs; the loops follow the state, the bell an error.
    DisposableEffect(ticking, soundOn) { if (ticking) MediaPlayerEffectFactory(1, soundOn, context)(this) else onDispose {} }
    // An error takes precedence over the state: an error during ListeningStatus gives 3, not 0.
    // Unlisted states give -1, which only disposes the previous sound.
    val sound = when {
        currentError != null -> 3
        current == IdleState -> 2
        current == ListeningStatus -> 0
        current == Stopped -> 4
        else -> -1
    }
    // Each change of sound or soundOn disposes the previous player effect before the next one
    // starts.
    DisposableEffect(sound, soundOn) { if (sound >= 0) MediaPlayerEffectFactory(sound, soundOn, context)(this) else onDispose {} }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { nav.goBack() }) { Icon(Icons.Filled.Close, contentDescription = null) }
            Text(stringResource(R.string.assistant_title), modifier = Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.titleLarge)
            if (ticking) {
                // With startedAt 10000 and a tick at 135500, elapsed is 125 s, which shows 2:05.
                // The floor at 0 covers a tick older than startedAt.
                val elapsed = ((elapsedTimeState.longValue - startedAt.value) / 1000).coerceAtLeast(0)
                Text(String.format(Locale.ROOT, "%d:%02d", elapsed / 60, elapsed % 60), color = MaterialTheme.colorScheme.primary)
            }
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The orb follows amplitude while the state is Speaking and level otherwise.
            OrbAnimation(
                level = if (current == Speaking) amplitude.value else level.value,
                active = current == Speaking,
                talking = current == ListeningStatus,
                modifier = Modifier.heightIn(max = 260.dp).aspectRatio(1f, matchHeightConstraintsFirst = true)
                    .clickable { ResetAction(voice, 1)() },
            )
        }
        // An error replaces every state label. The label is also error-coloured while busyFlow
        // reports true, even with no error.
        Text(
            when {
                currentError != null -> stringResource(R.string.assistant_failed)
                current == Idle -> stringResource(R.string.assistant_preparing)
                current == ListeningStatus -> stringResource(R.string.assistant_hearing_you)
                current == Speaking -> stringResource(R.string.assistant_speaking)
                else -> stringResource(R.string.assistant_listening)
            },
            color = if (currentError != null || retry.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
        )
        // The toggle appears only once the draft transcript has lines. With no lines or when
        // collapsed, the live captions are shown instead.
        if (messages.value.lines.isNotEmpty()) toggleRow(expanded.value) { expanded.value = !expanded.value }
        if (expanded.value && messages.value.lines.isNotEmpty()) {
            transcriptList(messages.value, nav, Modifier.fillMaxWidth().heightIn(max = 280.dp).padding(vertical = 8.dp))
        } else {
            val captions = transcript.value
            // The minimum height reserves the caption area even when both captions are blank.
            Column(Modifier.fillMaxWidth().heightIn(min = 96.dp).padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (captions.user.isNotBlank()) Text(captions.user.trim(), maxLines = 2, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (captions.model.isNotBlank()) Text(captions.model.trim(), maxLines = 4, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(top = 6.dp))
            }
        }
        // The end button shows only while the session runs without error. Either an error or the
        // ended state brings the close row.
        if (readyState == null && currentError == null) {
            // The end button ends the session; the screen is left once it has ended.
            FilledIconButton(
                onClick = { ResetAction(voice, 0)(); pressed.value = true },
                modifier = Modifier.padding(bottom = 20.dp).size(76.dp),
                colors = IconButtonDefaults.filledIconButtonColors(containerColor = Color(0xFFC62828), contentColor = Color.White),
            ) { Icon(Icons.Filled.CallEnd, contentDescription = null) }
        } else {
            Row(modifier = Modifier.padding(bottom = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = { nav.goBack() }) { Icon(Icons.Filled.Close, contentDescription = null) }
                // An error of errorStates may be retried: a new controller starts a new session.
                if (currentError in errorStates) Button(onClick = { sessionKey.intValue += 1 }) { Icon(Icons.Filled.Refresh, contentDescription = null) }
            }
        }
    }
}
