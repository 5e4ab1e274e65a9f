package app.ui.assistant

import app.actions.appContainer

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
import app.ai.SpeechError
import app.ai.VoiceChatController
import app.di.AppContainer
import app.progress.AppScreen
import app.progress.AppTab
import app.progress.rememberIsOnline

val errorStates = setOf(SpeechError.OFFLINE, SpeechError.FAILED, SpeechError.PERMISSION, SpeechError.NO_VOICE)

@Composable
fun AssistantScreen(nav: NavActions) {
    val container = appContainer()
    val settings = container.localStore
    val context = LocalContext.current
    val config = container.cloudSync.config.collectAsStateWithLifecycle()
    val unlimitedVoice = settings.unlimitedVoice.collectAsStateWithLifecycle()
    val isOnline = rememberIsOnline()

    // Changing this key recreates the controller together with its session state
    val sessionKey = remember { mutableIntStateOf(0) }
    // The voice limit is read once per controller: 0 with unlimited voice, else the config limit;
    // later changes apply only after sessionKey changes.
    val voice = remember(sessionKey.intValue) {
        VoiceChatController(
            context,
            settings,
            container.sessionId,
            if (unlimitedVoice.value) 0 else config.value.voiceLimit,
        )
    }
    // These reset with each new session, while locked has no key and survives it.
    val errorState = remember(sessionKey.intValue) { mutableStateOf<SpeechError?>(null) }
    val pressed = remember(sessionKey.intValue) { mutableStateOf(false) }
    val locked = remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted, voice, locked, errorState)
    }
    // Runs once per controller; a new sessionKey cancels this and starts the new session.
    LaunchedEffect(voice) {
        startVoiceSession(isOnline, voice, errorState, context, permissionLauncher)
    }
    // A replaced controller is released when its successor arrives or the screen leaves
    // composition.
    DisposableEffect(voice) { onDispose { voice.release() } }
    // Stops on every ON_STOP; release happens only on dispose.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) { voice.stop() }

    val view = LocalView.current
    // The display stays on only while this screen is composed.
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    val state = voice.state.collectAsStateWithLifecycle()
    val transcript = voice.transcript.collectAsStateWithLifecycle()
    val reply = voice.reply.collectAsStateWithLifecycle()
    val isListening = voice.isListening.collectAsStateWithLifecycle()
    val isSpeaking = voice.isSpeaking.collectAsStateWithLifecycle()
    val level = voice.level.collectAsStateWithLifecycle()
    val startedAt = voice.startedAt.collectAsStateWithLifecycle()
    val messages = voice.messages.collectAsStateWithLifecycle()
    val expanded = rememberSaveable { mutableStateOf(false) }

    val readyState = state.value as? ReadyState
    // An error in errorState takes precedence over the ready state's error.
    val currentError = errorState.value ?: readyState?.error

    val isPressed = pressed.value
    LaunchedEffect(readyState, isPressed) {
        handleVoiceError(readyState, nav, pressed)
    }
    // The last argument is true only while state is a ReadyState.
    SaveConversationEffect(voice, "voice", voice.messages, readyState != null)

    // The clock runs only after a start time is set and before ReadyState arrives.
    val ticking = startedAt.value > 0L && readyState == null
    val elapsedTimeState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Restarts on each change of ticking; when false the ticker returns at once and the clock
    // holds its last value.
    LaunchedEffect(ticking) {
        ElapsedTimeTicker(ticking, elapsedTimeState).invoke()
    }

    AppScreen(2131230803, tab = AppTab.ASSISTANT) {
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
            isListening,
            isSpeaking,
            reply,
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

@Composable
fun AnimatedOrb(
    targetAmp: Float,
    targetAmpActive: Boolean,
    targetAmpPressed: Boolean,
    targetAmpVoice: Modifier,
) {
    val painter = painterResource(2131230856)
    // Clamped to 0..1 and eased over 120 ms so sudden level jumps move smoothly.
    val level = animateFloatAsState(targetAmp.coerceIn(0f, 1f), tween(120), label = "orbLevel")
    // One transition drives three loops with periods of 3.6 s, 1.8 s and 9 s; the last runs from 0
    // to 360.
    val transition = rememberInfiniteTransition("orb")
    val breath = transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(3600, easing = LinearEasing), RepeatMode.Restart),
        "breath",
    )
    val ring = transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(1800, easing = LinearEasing), RepeatMode.Restart),
        "ring",
    )
    val shimmer = transition.animateFloat(
        0f,
        360f,
        infiniteRepeatable(tween(9000, easing = LinearEasing), RepeatMode.Restart),
        "shimmer",
    )
    Canvas(targetAmpVoice) {
        drawOrb(targetAmpPressed, targetAmpActive, breath.value, level.value, ring.value, shimmer.value, painter)
    }
}
