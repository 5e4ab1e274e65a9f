/*
 * Runs one live voice call over a WebSocket. connect() opens the socket with a SessionListener
 * bound to this session. Each JSON text frame passed to handleServerMessage becomes a list of
 * events, which then drive the session state, rolling captions, transcript and audio. The first
 * setup completion routes audio and starts two AudioWorker threads, named for playback and
 * microphone; decoded audio chunks go to playbackQueue. close() is the one teardown path: the
 * stopped flag lets it run once, and it drops the socket, flushes playback, and restores the audio
 * mode and focus saved by routeAudio().
 */
package app.ai

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import com.zalmebex.app.data.cloud.RemoteConfig
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import app.ai.ErrorMapper.asString

/**
 * Gives the parser below member-call syntax for nested objects; the lookup is ErrorMapper's, and a
 * null result is treated as the field being absent.
 */
private fun JsonObject.getJsonObject(key: String): JsonObject? = ErrorMapper.getJsonObject(key, this)

internal class LiveSession(
    context: Context,
    http: OkHttpClient,
    private val remote: RemoteConfig,
) {
    // May be null; routeAudio() and close() both skip audio routing when it is.
    private val audioManager = context.applicationContext.getSystemService(AudioManager::class.java)
    // A read timeout of 0 turns it off, so a quiet call is not dropped; pings every 20 seconds
    // check the connection instead.
    private val http =
        http
            .newBuilder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .build()

    private val _state = MutableStateFlow<SessionState>(SessionState.Idle)
    val state: StateFlow<SessionState> = this._state

    // Holds the user and model caption text plus whether each side is still open for appending;
    // both start empty and closed.
    private val _captions = MutableStateFlow(Captions("", "", false, false))
    val captions: StateFlow<Captions> = this._captions
    private val _turns = MutableStateFlow(Transcript())
    val transcript: StateFlow<Transcript> = this._turns
    // These level and speaking flows are public and mutable, so code outside the class can write
    // them; close() resets both levels to 0.
    val _inputLevel = MutableStateFlow(0f)
    val inputLevel: StateFlow<Float> = this._inputLevel
    val _outputLevel = MutableStateFlow(0f)
    val outputLevel: StateFlow<Float> = this._outputLevel
    val _speaking = MutableStateFlow(false)
    val speaking: StateFlow<Boolean> = this._speaking
    private val _muted = MutableStateFlow(false)
    /** While muted the microphone is still read, but nothing is measured or sent. */
    val muted: StateFlow<Boolean> = this._muted

    // started makes connect() one-shot; stopped makes close() idempotent and turns later connect
    // and message handling into no-ops.
    private val started = AtomicBoolean(false)
    val stopped = AtomicBoolean(false)
    val audioLock = Any()

    @Volatile
    var session: WebSocket? = null
    // Audio state saved by routeAudio() and restored by close(), both inside synchronized(this).
    private var usingCommunicationMode = false
    private var previousAudioMode = AudioManager.MODE_NORMAL
    private var speakerphoneWasOn = false
    private var focusRequest: AudioFocusRequest? = null
    // Unbounded, so offering a chunk always succeeds.
    val playbackQueue = LinkedBlockingQueue<ByteArray>()
    // Incremented on every interruption and on close.
    val playbackGeneration = AtomicInteger()

    @Volatile
    private var playThread: Thread? = null

    @Volatile
    var audioTrack: AudioTrack? = null
    private val callback: SessionListener = SessionListener(this)

    fun connect() {
        // A second call returns at once, even if the first attempt failed.
        if (!started.compareAndSet(false, true)) return
        // A close() made before connect() wins, and no socket is opened.
        if (stopped.get()) return
        // Going through close() sets an EndedState with DISABLED.
        if (!remote.localAiEnabled) {
            close(StopReason.DISABLED)
            return
        }
        _state.value = SessionState.Connecting
        runCatching {
            val request =
                Request
                    .Builder()
                    .apply {
                        url("${remote.eaiBaseUrl.trimEnd('/').replace("https://", "wss://").replace("http://", "ws://")}/v1/live")
                        addHeader("X-Libra-Device", remote.deviceId)
                        addHeader("X-Libra-Version", "13")
                    }.build()
            session = http.newWebSocket(request, callback)
            // close() may run on another thread before session is assigned, and it would then find
            // null; cancelling here keeps that late socket from staying open.
            if (stopped.get()) session?.runCatching { cancel() }
        }.onFailure { close(StopReason.FAILED) }
    }

    fun handleServerMessage(text: String) {
        // After close() every frame is ignored; frames that are not JSON objects, or fail to
        // parse, are dropped silently.
        if (stopped.get()) return
        val events = mutableListOf<ServerEvent>()
        val root =
            runCatching { ErrorMapper.jsonParser.parseToJsonElement(text) as? JsonObject }.getOrNull()
                ?: return
        // Events are collected in a fixed order (setup, error, audio, interrupted, input text,
        // output text, turn complete, goAway) and applied in that order. Audio from the same frame
        // is therefore queued and then cleared if the frame also says interrupted.
        if ("setupComplete" in root) events.add(ServerEvent.SetupComplete)
        if ("error" in root) events.add(ErrorResult(ErrorMapper.parseErrorStatus(text, 0)))
        root.getJsonObject("serverContent")?.let { content ->
            (content.getJsonObject("modelTurn")?.get("parts") as? JsonArray)?.forEach { part ->
                val partJson = part as? JsonObject ?: return@forEach
                // Only parts whose inline data is a non-empty string are used; a chunk that is not
                // valid Base64 is skipped with no error.
                val data = partJson.getJsonObject("inlineData")?.get("data")?.asString()
                if (!data.isNullOrEmpty()) {
                    runCatching { Base64.getDecoder().decode(data) }
                        .getOrNull()
                        ?.let { events.add(AudioChunk(it)) }
                }
            }
            if ((content["interrupted"] as? JsonPrimitive)?.booleanOrNull == true) {
                events.add(ServerEvent.Interrupted)
            }
            content.getJsonObject("inputTranscription")?.get("text")?.asString()
                ?.takeIf { it.isNotEmpty() }?.let { events.add(InputText(it)) }
            content.getJsonObject("outputTranscription")?.get("text")?.asString()
                ?.takeIf { it.isNotEmpty() }?.let { events.add(OutputText(it)) }
            if ((content["turnComplete"] as? JsonPrimitive)?.booleanOrNull == true) {
                events.add(ServerEvent.TurnComplete)
            }
        }
        if ("goAway" in root) events.add(ServerEvent.GoAway)
        events.forEach {
            when (it) {
                is ServerEvent.SetupComplete -> {
                    // Only the first setupComplete acts; a repeat does not start more threads.
                    // LiveMarker records the call's start time in milliseconds.
                    if (_state.value !is LiveMarker) {
                        _state.value = LiveMarker(System.currentTimeMillis())
                        // Holds the same lock as close(), so routing and restoring cannot
                        // interleave. Checking stopped inside the lock keeps routing from changing
                        // the audio mode after close() has already restored it.
                        synchronized(this) {
                            if (!stopped.get()) routeAudio()
                        }
                        // Only the playback thread is kept, so close() can interrupt it. Both
                        // threads are daemons, so they do not keep the process alive.
                        playThread =
                            Thread(AudioWorker(this, 1), "libra-live-play")
                                .apply {
                                    isDaemon = true
                                    start()
                                }
                        Thread(AudioWorker(this, 0), "libra-live-mic")
                            .apply {
                                isDaemon = true
                                start()
                            }
                    }
                }

                is AudioChunk -> {
                    playbackQueue.offer(it.data)
                }

                is ServerEvent.Interrupted -> {
                    // Bumps the generation and drops queued chunks. pause, flush and play then
                    // discard audio already written to the track and leave it ready for new data,
                    // all under audioLock.
                    playbackGeneration.incrementAndGet()
                    playbackQueue.clear()
                    synchronized(audioLock) {
                        audioTrack?.runCatching {
                            pause()
                            flush()
                            play()
                        }
                    }
                    _outputLevel.value = 0f
                }

                is ServerEvent.GoAway -> {
                    // Ends the call with no reason. Returning skips the caption and transcript
                    // updates and any events left in this frame.
                    close(null)
                    return
                }

                is ErrorResult -> {
                    // Ends the call with the parsed error, and the rest of the frame is skipped.
                    close(it.error)
                    return
                }

                else -> {}
            }
            // A fragment appends only while its side is open; otherwise it replaces that side's
            // text. It also closes the other side and keeps the last 320 chars. Example: user
            // "Hel" then "lo" gives "Hello"; model "Hi" closes the user side, so a later user "Ok"
            // replaces "Hello".
            _captions.value =
                when (it) {
                    is InputText ->
                        _captions.value.copy(
                            user = (_captions.value.user.takeIf { _captions.value.userOpen }.orEmpty() + it.text).takeLast(320),
                            userOpen = true,
                            modelOpen = false,
                        )
                    is OutputText ->
                        _captions.value.copy(
                            model = (_captions.value.model.takeIf { _captions.value.modelOpen }.orEmpty() + it.text).takeLast(320),
                            userOpen = false,
                            modelOpen = true,
                        )
                    // Turn end or interruption closes both sides, so the text stays visible but
                    // the next fragment starts fresh.
                    ServerEvent.TurnComplete, ServerEvent.Interrupted ->
                        _captions.value.copy(userOpen = false, modelOpen = false)
                    else -> _captions.value
                }
            _turns.value =
                when (it) {
                    is InputText -> _turns.value.appendText(it.text, user = true)
                    is OutputText -> _turns.value.appendText(it.text, user = false)
                    // The transcript gets the same fragments, and the current line is finished at
                    // a turn end or interruption.
                    ServerEvent.TurnComplete, ServerEvent.Interrupted -> _turns.value.finishLine()
                    else -> _turns.value
                }
        }
    }

    fun close(reason: StopReason?) {
        // Only the first caller proceeds, and the reason given by any later call is ignored.
        if (!stopped.compareAndSet(false, true)) return
        // Finishes any open line before the state is marked ended.
        _turns.value = _turns.value.finishLine()
        _state.value = EndedState(reason)
        // Tries a normal close with code 1000 and then a cancel; each is wrapped, so a failure in
        // one does not stop the other.
        session?.runCatching { close(1000, null) }
        session?.runCatching { cancel() }
        session = null

        playbackQueue.clear()
        playbackGeneration.incrementAndGet()
        // The track is paused and flushed but not released here.
        synchronized(audioLock) {
            audioTrack?.runCatching {
                pause()
                flush()
            }
        }
        playThread?.interrupt()
        // Pairs with the locked routeAudio() call in handleServerMessage.
        synchronized(this) {
            val manager = audioManager
            if (manager != null) {
                try {
                    // Restore the routing and mode saved by routeAudio().
                    if (usingCommunicationMode) {
                        // From API 31, routing used setCommunicationDevice, so clearing undoes it;
                        // older versions get the saved speakerphone setting back.
                        if (Build.VERSION.SDK_INT >= 31) {
                            manager.clearCommunicationDevice()
                        } else {
                            @Suppress("DEPRECATION")
                            manager.isSpeakerphoneOn = speakerphoneWasOn
                        }
                        manager.mode = previousAudioMode
                        usingCommunicationMode = false
                    }
                    // Focus is abandoned whether or not the mode was changed. Errors are swallowed
                    // so the level reset below still runs.
                    focusRequest?.let { manager.abandonAudioFocusRequest(it) }
                    focusRequest = null
                } catch (_: Throwable) {
                }
            }
        }
        _inputLevel.value = 0f
        _outputLevel.value = 0f
    }

    /** Hangs up: the call ends with no stop reason. */
    fun stop() = close(null)

    /** Turns the microphone on or off for the call. */
    fun setMicEnabled(enabled: Boolean) {
        _muted.value = !enabled
    }

    fun routeAudio() {
        // With no AudioManager nothing is routed, and close() has nothing to restore.
        val manager = audioManager ?: return
        try {
            val audioAttributes = AudioAttributes
            .Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
            // Transient focus with voice-communication attributes; the request is stored so
            // close() can abandon it.
            val focus =
                AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .build()
            manager.requestAudioFocus(focus)
            focusRequest = focus
            // Mode and speakerphone are saved before they change. usingCommunicationMode is set
            // only after the mode switch, so an earlier exception leaves close() nothing to undo.
            previousAudioMode = manager.mode
            speakerphoneWasOn = manager.isSpeakerphoneOn
            manager.mode = AudioManager.MODE_IN_COMMUNICATION
            usingCommunicationMode = true
            if (Build.VERSION.SDK_INT >= 31) {
                // Takes the first available device in this preference order, speaker last.
                // Example: with a wired headset and the built-in speaker available, the headset is
                // chosen. If none match, no device is set.
                val devices = manager.availableCommunicationDevices
                // Device types in order of preference.
                listOf(
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                    AudioDeviceInfo.TYPE_BLE_HEADSET,
                    AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_USB_HEADSET,
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
                ).firstNotNullOfOrNull { type -> devices.firstOrNull { it.type == type } }
                    ?.let { device ->
                        manager.setCommunicationDevice(device)
                    }
            } else {
                @Suppress("DEPRECATION")
                val externalOutput =
                    manager
                        .getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                        .any { device ->
                            device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                                device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                                device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                                device.type == AudioDeviceInfo.TYPE_USB_HEADSET
                        }

                @Suppress("DEPRECATION")
                manager
                    .isSpeakerphoneOn = !externalOutput
            }
        } catch (_: Throwable) {
        }
    }

}
