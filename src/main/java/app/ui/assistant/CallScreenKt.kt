package app.ui.assistant

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import app.actions.EventCallback
import app.ai.ConnectedState
import app.ai.EndedState
import app.ai.LiveSession
import app.ai.SessionState
import app.ai.StopReason
import app.catalog.DisposeCallback
import app.catalog.ResultCallback
import app.common.InitialValue
import app.actions.appContainer
import app.progress.ScreenKind
import app.progress.UiComponents
import app.ui.screens.NavActions
import com.zalmebex.app.data.cloud.AppConfig

/**
 * The five stop reasons grouped as errors. Any other StopReason is outside this set.
 */
val errorKinds: Set<StopReason> = setOf(
    StopReason.OFFLINE,
    StopReason.DROPPED,
    StopReason.FAILED,
    StopReason.MIC,
    StopReason.PERMISSION,
)

@OptIn(InternalComposeApi::class)
fun LiveCallScreen(nav: NavActions, composer: Composer, i: Int) {
    composer.startRestartGroup(-993483832)
    // nav is compared by instance and its bits are always ORed in: 4 if changed, 2 if not.
    val flags = i or (if (composer.changedInstance(nav)) 4 else 2)
    if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
        val container = appContainer()
        val cloud = container.cloudSync
        val context = composer.consume(LocalContext)
        val configState = W4.L4_2.c(cloud.config, composer)
        val ready = cloud.isReady()
        val config = configState.value as AppConfig
        // A call needs all three: cloud ready, the "liveCall" feature enabled, and a quota above
        // zero. A quota of 0 or below disables it.
        val callEnabled = ready && config.isFeatureEnabled("liveCall") && config.liveCallQuota > 0
        val online = UiComponents.isOnline(composer)
        var restartValue = composer.rememberedValue()
        // restartKey is remembered without keys, so it outlives each session. Changing its value
        // rebuilds the session, stop reason and handled flag below.
        if (restartValue == Composer.Empty) {
            restartValue = mutableIntStateOf(0)
            composer.updateRememberedValue(restartValue)
        }
        val restartKey = restartValue as MutableIntState
        // The session and its per-call states are recreated whenever restartKey changes.
        val sessionKeyChanged = composer.changed(restartKey.intValue)
        var sessionValue = composer.rememberedValue()
        if (sessionKeyChanged || sessionValue == Composer.Empty) {
            sessionValue = LiveSession(context, container.httpClient, cloud)
            composer.updateRememberedValue(sessionValue)
        }
        val session = sessionValue as LiveSession
        val reasonKeyChanged = composer.changed(restartKey.intValue)
        var reasonValue = composer.rememberedValue()
        if (reasonKeyChanged || reasonValue == Composer.Empty) {
            reasonValue = mutableStateOf<StopReason?>(null)
            composer.updateRememberedValue(reasonValue)
        }
        val stopReasonState = reasonValue as MutableState<*>
        val handledKeyChanged = composer.changed(restartKey.intValue)
        var handledValue = composer.rememberedValue()
        if (handledKeyChanged || handledValue == Composer.Empty) {
            handledValue = mutableStateOf(false)
            composer.updateRememberedValue(handledValue)
        }
        val endHandled = handledValue as MutableState<*>
        // permissionAsked is not keyed on restartKey, so its value carries over when the session
        // is recreated.
        var askedValue = composer.rememberedValue()
        if (askedValue == Composer.Empty) {
            askedValue = mutableStateOf(false)
            composer.updateRememberedValue(askedValue)
        }
        val permissionAsked = askedValue as MutableState<*>
        val contract = U1.z_2(5)
        // The result callback is rebuilt for a new session or a new stop-reason state, since it
        // writes into both.
        val resultChanged = composer.changedInstance(session) or composer.changed(stopReasonState)
        var onResult = composer.rememberedValue()
        if (resultChanged || onResult == Composer.Empty) {
            onResult = ResultCallback(4, session, permissionAsked, stopReasonState)
            composer.updateRememberedValue(onResult)
        }
        val launcher = W4.O5_2.a(contract, onResult as Function1<Any?, Unit>, composer)
        // Rebuilt whenever any captured input changes, so the start lambda always holds the
        // current callEnabled, online and launcher values.
        val startChanged = composer.changed(callEnabled) or composer.changed(stopReasonState) or composer.changed(online) or
            composer.changedInstance(context) or composer.changedInstance(session) or composer.changedInstance(launcher)
        var startEffect = composer.rememberedValue()
        if (startChanged || startEffect == Composer.Empty) {
            startEffect = CallStartEffect(callEnabled, online, session, stopReasonState, context, launcher, null)
            composer.updateRememberedValue(startEffect)
        }
        X.b_2.f(composer, session, startEffect as Function2<Any?, Any?, Any?>)
        val disposeChanged = composer.changedInstance(session)
        var disposeEffect = composer.rememberedValue()
        if (disposeChanged || disposeEffect == Composer.Empty) {
            disposeEffect = DisposeCallback(4, session)
            composer.updateRememberedValue(disposeEffect)
        }
        X.b_2.d(session, disposeEffect as Function1<Any?, Any?>, composer)
        val stopEvent = Lifecycle.Event.ON_STOP
        // Keyed on session only. After a restart, the stop callback targets the new session.
        val stopChanged = composer.changedInstance(session)
        var onStop = composer.rememberedValue()
        if (stopChanged || onStop == Composer.Empty) {
            onStop = EventCallback(7, session)
            composer.updateRememberedValue(onStop)
        }
        W4.M4_2.a(stopEvent, null, onStop as Function0<Unit>, composer, 6)
        val view = composer.consume(LocalView)
        val viewChanged = composer.changedInstance(view)
        var viewEffect = composer.rememberedValue()
        if (viewChanged || viewEffect == Composer.Empty) {
            viewEffect = ViewDisposeEffect(view, 0)
            composer.updateRememberedValue(viewEffect)
        }
        X.b_2.d(view, viewEffect as Function1<Any?, Any?>, composer)
        val stateFlow = session.state
        val eventsFlow = session.events
        val sessionState = W4.L4_2.c(stateFlow, composer)
        val captions = W4.L4_2.c(session.captions, composer)
        val muted = W4.L4_2.c(session.muted, composer)
        val inputLevel = W4.L4_2.c(session.inputLevel, composer)
        val outputLevel = W4.L4_2.c(session.outputLevel, composer)
        val events = W4.L4_2.c(eventsFlow, composer)
        // No inputs are given, so savedState is never reset by input changes. Its first value
        // comes from InitialValue, remembered once.
        val noInputs = arrayOfNulls<Any>(0)
        var initial = composer.rememberedValue()
        if (initial == Composer.Empty) {
            initial = InitialValue(25)
            composer.updateRememberedValue(initial)
        }
        val savedState = W4.s6_2.b(noInputs, null, initial as Function0<Any?>, composer, 0, 6) as MutableState<*>
        val current = sessionState.value as SessionState?
        val ended = current as? EndedState
        // A stop reason set explicitly takes precedence. Otherwise the ended state's reason is
        // used, and it stays null while the call has not ended.
        var reason = stopReasonState.value as StopReason?
        if (reason == null) {
            reason = ended?.reason
        }
        val handled = endHandled.value as Boolean
        // The end effect is rebuilt when the ended state or the handled flag changes, so it sees
        // both current values.
        val endChanged = composer.changed(ended) or composer.changed(endHandled) or composer.changedInstance(nav)
        var endEffect = composer.rememberedValue()
        if (endChanged || endEffect == Composer.Empty) {
            endEffect = EndedEffect(ended, nav, endHandled, null)
            composer.updateRememberedValue(endEffect)
        }
        X.b_2.h(ended, handled, endEffect as Function2<Any?, Any?, Any?>, composer)
        AssistantUi.observeSession(session, "call", eventsFlow, ended != null, composer, 48)
        val latest = sessionState.value as SessionState?
        val connected = latest as? ConnectedState
        // Not keyed on restartKey. It starts at the wall-clock time of first composition and is
        // handed to the timer effect with the connected state.
        var startedAt = composer.rememberedValue()
        if (startedAt == Composer.Empty) {
            val currentTimeMillis = System.currentTimeMillis()
            startedAt = mutableLongStateOf(currentTimeMillis)
            composer.updateRememberedValue(startedAt)
        }
        val callStart = startedAt as MutableLongState
        val connectedChanged = composer.changed(connected)
        var timerEffect = composer.rememberedValue()
        if (connectedChanged || timerEffect == Composer.Empty) {
            timerEffect = CallTimerEffect(connected, callStart, null)
            composer.updateRememberedValue(timerEffect)
        }
        X.b_2.f(composer, connected, timerEffect as Function2<Any?, Any?, Any?>)
        val content = f0.i_2.d(467940755,
            CallScreenContent(reason, ended, connected, savedState, nav, context, callStart, inputLevel, outputLevel, muted, events, captions,
                permissionAsked, restartKey, session, endHandled), composer)
        UiComponents.screenScaffold(2131230803, null, 0.0f, ScreenKind.ASSISTANT, false, content, composer, 199680, 22)
    } else {
        composer.skipToGroupEnd()
    }
    // endRestartGroup returns null when no recomposition scope exists. Otherwise the screen
    // recomposes later with the same nav and i.
    composer.endRestartGroup()?.updateScope(ScreenRestart(nav, i, 1))
}

fun unboxBoolean(w0: State<*>): Boolean {
    return w0.value as Boolean
}

fun OrbAnimation(level: Float, active: Boolean, talking: Boolean, modifier: Modifier, composer: Composer, i: Int) {
    composer.startRestartGroup(-2063185439)
    // Each argument has its own bit slot: level 4/2, active 32/16, talking 256/128. Modifier bits
    // come only from i.
    val flags = i or (if (composer.changed(level)) 4 else 2) or (if (composer.changed(active)) 32 else 16) or (if (composer.changed(talking)) 256 else 128)
    // 1170 is all three compared arguments unchanged with bit 0 clear. Only that case skips the
    // body.
    if (composer.shouldExecute((flags and 0x493) != 1170, flags and 1)) {
        val painter = V4.I4_2.a(2131230856, composer)
        val levelState = t.g_2.b(W4.E7.b(level, 0.0f, 1.0f), t.d_2.r(120, 0, null, 6), "orbLevel", composer, 3120, 20)
        val transition = t.d_2.p("orb", composer, 0)
        val easing = t.y_2.d
        val breathSpec = t.d_2.r(3600, 0, easing, 2)
        val repeatMode = t.Q.Restart
        val breath = t.d_2.g(transition, 0.0f, 1.0f, t.d_2.o(breathSpec, repeatMode, 4), "breath", composer, 29112, 0)
        val ring = t.d_2.g(transition, 0.0f, 1.0f, t.d_2.o(t.d_2.r(1800, 0, easing, 2), repeatMode, 4), "ring", composer, 29112, 0)
        val shimmer = t.d_2.g(transition, 0.0f, 360.0f, t.d_2.o(t.d_2.r(9000, 0, easing, 2), repeatMode, 4), "shimmer", composer, 29112, 0)
        // (flags and 0x380) == 256 tests talking's changed bit and (flags and 0x70) == 32 tests
        // active's. Any change there, in an animated value or in the painter, rebuilds OrbDrawer.
        val drawChanged = composer.changed(breath) or ((flags and 0x380) == 256) or composer.changed(levelState) or ((flags and 0x70) == 32) or
            composer.changed(ring) or composer.changed(shimmer) or composer.changedInstance(painter)
        var onDraw = composer.rememberedValue()
        if (drawChanged || onDraw == Composer.Empty) {
            val drawer = OrbDrawer(talking, active, breath, levelState, ring, shimmer, painter, 0)
            composer.updateRememberedValue(drawer)
            onDraw = drawer
        }
        W4.I7.a(6, composer, modifier, onDraw as Function1<Any?, Unit>)
    } else {
        composer.skipToGroupEnd()
    }
    composer.endRestartGroup()?.updateScope(OrbRestart(level, active, talking, modifier, i, 0))
}
