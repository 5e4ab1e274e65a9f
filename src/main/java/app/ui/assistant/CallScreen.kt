/*
 * Runs a live voice call screen. It decides from cloud config, connectivity and microphone
 * permission whether to connect a LiveSession, keeps the display on, collects the session's state
 * flows and hands them with navigation to RecordingScreenContent inside a themed backdrop. A
 * restart key recreates the session and its per-call states, and disposal or a key change closes
 * the old session. AssistantUi saves the transcript when the call ends and again when the screen
 * goes. OrbAnimation draws a pulsing circle from an audio level.
 */
package app.ui.assistant

import android.Manifest
import android.content.pm.PackageManager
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
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleEventEffect
import app.ai.LiveMarker
import app.ai.Transcript
import app.ui.components.BackdropStyle
import app.ui.components.ScreenBackdrop
import com.zalmebex.app.R
import com.zalmebex.app.data.ai.AssistantHistoryStore
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import app.ai.EndedState
import app.ai.LiveSession
import app.ai.StopReason
import app.actions.appContainer
import app.ui.screens.NavActions

/**
 * Stop reasons counted as errors; DISABLED, which the start checks below can also set, is not one
 * of them.
 */
val errorKinds: Set<StopReason> = setOf(
    StopReason.OFFLINE,
    StopReason.DROPPED,
    StopReason.FAILED,
    StopReason.MIC,
    StopReason.PERMISSION,
)

@Composable
fun LiveCallScreen(nav: NavActions) {
        val container = appContainer()
        val cloud = container.cloudSync
        val context = LocalContext.current
        val configState = cloud.config.collectAsState()
        val ready = cloud.isReady()
        val config = configState.value
        // All three must hold: a ready cloud, the liveCall feature flag and a positive minute
        // allowance, so a liveCallMinutes of 0 leads to DISABLED even when the flag is on.
        val callEnabled = ready && config.isFeatureEnabled("liveCall") && config.liveCallMinutes > 0
        val online = container.sessionManager.isOnline()
        // Not keyed itself, so it survives a restart; changing its value rebuilds every remember
        // keyed on it, while permissionAsked, savedState and callStart stay as they are.
        val restartKey = remember { mutableIntStateOf(0) }
        // The session and its per-call states are recreated whenever restartKey changes.
        val session = remember(restartKey.intValue) { LiveSession(context, container.httpClient, cloud) }
        val stopReasonState = remember(restartKey.intValue) { mutableStateOf<StopReason?>(null) }
        val endHandled = remember(restartKey.intValue) { mutableStateOf(false) }
        // Set on any permission result, granted or refused.
        val permissionAsked = remember { mutableStateOf(false) }
        // The microphone permission's answer: granted connects, refused stops with PERMISSION.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            permissionAsked.value = true
            if (granted) session.connect() else stopReasonState.value = StopReason.PERMISSION
        }
        // CallStartEffect: the disabled and offline checks come first, then the microphone
        // permission, then the connection.
        LaunchedEffect(session) {
            // Keyed on the session, so these checks run once per session and again after each
            // restart, using the callEnabled and online values read in that composition.
            when {
                !callEnabled -> stopReasonState.value = StopReason.DISABLED
                !online -> stopReasonState.value = StopReason.OFFLINE
                ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED -> session.connect()
                // A launch that fails shows the permission error.
                else -> runCatching { launcher.launch(Manifest.permission.RECORD_AUDIO) }.onFailure { stopReasonState.value = StopReason.PERMISSION }
            }
        }
        // Runs onDispose when the session key changes or the screen leaves, so a restart closes
        // the replaced session and leaving closes the current one.
        DisposableEffect(session) { onDispose { session.close(null) } }
        // The session is stopped each time the lifecycle reaches ON_STOP, for example when the app
        // goes to the background.
        LifecycleEventEffect(Lifecycle.Event.ON_STOP) { session.stop() }
        val view = LocalView.current
        // The display stays on only while the call screen is shown.
        DisposableEffect(view) {
            view.keepScreenOn = true
            onDispose { view.keepScreenOn = false }
        }
        val sessionState = session.state.collectAsState()
        val captions = session.captions.collectAsState()
        val muted = session.muted.collectAsState()
        val inputLevel = session.inputLevel.collectAsState()
        val outputLevel = session.outputLevel.collectAsState()
        val events = session.transcript.collectAsState()
        // Kept across configuration changes and not tied to restartKey.
        val savedState = rememberSaveable { mutableStateOf(false) }
        val current = sessionState.value
        val ended = current as? EndedState
        // An explicit stop reason from the start checks or the permission answer wins over the
        // ended state's reason; with neither, reason stays null.
        var reason = stopReasonState.value
        if (reason == null) {
            reason = ended?.reason
        }
        // EndedEffect: once the call has ended after the end button was pressed, the screen is left.
        LaunchedEffect(ended, endHandled.value) {
            // Keyed on both values, so whichever becomes true second triggers the check; either
            // one alone does nothing.
            if (ended != null && endHandled.value) nav.goBack()
        }
        AssistantUi.observeSession("call", session.transcript, ended != null)
        // Non-null only while the session state is a LiveMarker; the timer effect restarts
        // whenever this changes and always gets the same callStart holder, which restartKey does
        // not reset.
        val connected = sessionState.value as? LiveMarker
        val callStart = remember { mutableLongStateOf(System.currentTimeMillis()) }
        LaunchedEffect(connected) { RecordingTimerJob(connected, callStart).run() }
        ScreenBackdrop(R.drawable.bg_assistant, BackdropStyle.ASSISTANT) {
            Box {
                // The returned content is applied to the Box scope and receives the stop reason,
                // end state, levels, transcript, captions, the session and the restartKey and
                // endHandled holders.
                RecordingScreenContent(reason, ended, connected, savedState, nav, context, callStart, outputLevel, muted, inputLevel, events, captions,
                    permissionAsked, restartKey, session, endHandled)(this)
            }
        }
}

/** Saves a call's transcript to the saved chats when it ends and when the screen goes. */
object AssistantUi {
    /**
     * Both saves use one id taken when the transcript flow was first seen, so a call is written
     * under that id when ended turns true and again when this leaves composition or the flow
     * changes; ended false saves nothing.
     */
    @Composable
    internal fun observeSession(kind: String, transcript: StateFlow<Transcript>, ended: Boolean) {
        val context = LocalContext.current
        val store = remember { AssistantHistoryStore.getInstance(context) }
        val id = remember(transcript) { System.currentTimeMillis() }
        LaunchedEffect(ended) { if (ended) store.save(id, kind, transcript.value) }
        DisposableEffect(transcript) { onDispose { store.save(id, kind, transcript.value) } }
    }
}

/**
 * Throws when the state holds null or anything other than a Boolean.
 */
fun unboxBoolean(w0: State<*>): Boolean {
    return w0.value as Boolean
}

@Composable
fun OrbAnimation(level: Float, active: Boolean, talking: Boolean, modifier: Modifier) {
        // The level is clamped to 0..1 and eased over 120 ms, so jumps in the input grow the orb
        // smoothly.
        val levelState = animateFloatAsState(level.coerceIn(0.0f, 1.0f), tween(120), label = "orbLevel")
        val transition = rememberInfiniteTransition("orb")
        // Both phases run linearly from 0 to 1 and restart: breathing every 3.6 s, the ring every
        // 1.8 s.
        val breath = transition.animateFloat(0.0f, 1.0f, infiniteRepeatable(tween(3600, easing = LinearEasing), RepeatMode.Restart), "breath")
        val ring = transition.animateFloat(0.0f, 1.0f, infiniteRepeatable(tween(1800, easing = LinearEasing), RepeatMode.Restart), "ring")
        val color = MaterialTheme.colorScheme.primary
        // The orb breathes, swells with the level and, while talking, sends out a ring.
        Canvas(modifier) {
            val radius = size.minDimension / 2.0f
            // Active gives 0.6 plus a sine swing of 0.04, so 0.56 to 0.64 of the radius; inactive
            // gives 0.44 to 0.52.
            val breathing = (if (active) 0.6f else 0.48f) + sin(breath.value * 2.0f * PI.toFloat()) * 0.04f
            // The level adds up to 0.3 of the radius, capped at the full radius; for example,
            // breathing 0.6 with level 0.5 gives 0.75 of the radius.
            drawCircle(color.copy(alpha = 0.85f), radius * (breathing + 0.3f * levelState.value).coerceAtMost(1.0f))
            // The ring grows from half to full radius as it fades: at ring 0.5 its radius is 0.75
            // and its alpha 0.2.
            if (talking) drawCircle(color.copy(alpha = 0.4f * (1.0f - ring.value)), radius * (0.5f + 0.5f * ring.value), style = Stroke(2.0f))
        }
}
