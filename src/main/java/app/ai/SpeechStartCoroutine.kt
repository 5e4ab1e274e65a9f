/*
 * Prepares and starts a voice session on a VoiceChatController, and stops through
 * shutdownWithError at the first missing prerequisite. The prerequisites are microphone
 * permission, a recognizer, remaining daily minutes, a working text-to-speech engine and a
 * matching voice. On success it stores the engine, the audio focus request, the prior audio mode
 * and speakerphone state, the recognizer, the start time and the usage-ticker job in controller
 * fields. The engine is awaited before audio routing, and listening starts only once the
 * recognizer and ticker exist.
 */
package app.ai

import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import app.speech.SpeechText
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Starts a voice session: checks permission, recognizer and the daily minute budget,
 * sets up text-to-speech and audio routing, then begins listening.
 */
class SpeechStartCoroutine(private val controller: VoiceChatController) {

    suspend fun run() {
        val ctx = controller.context
        // A result of 0 means the permission is granted. Anything else ends the session before any
        // engine is created.
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.RECORD_AUDIO") != 0) {
            controller.shutdownWithError(RecognizerError.PERMISSION)
            return
        }
        if (!SpeechRecognizer.isRecognitionAvailable(ctx)) {
            controller.shutdownWithError(RecognizerError.NO_RECOGNIZER)
            return
        }
        val p = controller.prefs
        val storedDay = p.getString("day", "")
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        // Stored seconds count only when saved under today's UTC date. A date from any other day
        // resets usage to 0.
        val used = if (storedDay == today) p.getInt("seconds", 0) else 0
        controller.secondsUsed = used
        val limit = controller.dailyMinutes
        // A limit of 0 or less means no daily cap. With a limit of 10 and 540 seconds used, the
        // budget is 60 and the session proceeds; with 600 or more seconds used it stops.
        if (limit > 0) {
            val budget = limit * 60 - used
            if (budget.coerceAtLeast(0) <= 0) {
                controller.shutdownWithError(RecognizerError.MINUTES)
                return
            }
        }
        // App locale first, then the system locale list, then the JVM default.
        controller.language = AppCompatDelegate.getApplicationLocales().get(0)?.toLanguageTag()
            ?.takeIf { it.isNotBlank() }
            ?: LocaleListCompat.getDefault().get(0)?.toLanguageTag()?.takeIf { it.isNotBlank() }
            ?: Locale.getDefault().toLanguageTag()
        // Only the first emitted settings value is read, so later changes do not affect this
        // session.
        val voiceSettings = controller.settings.searchFlow.first()
        controller.voices = voiceSettings.ttsVoices
        // The callback reads the engine through a ref because it cannot reference the constructor
        // call it belongs to. A failed init resumes with null, and cancellation shuts the engine
        // down; a ready engine gets the controller's utterance listener.
        val tts: TextToSpeech? = suspendCancellableCoroutine { cont ->
            val engine = Ref.ObjectRef<TextToSpeech?>()
            engine.element = TextToSpeech(ctx.applicationContext, TtsInitCallback(cont, engine, controller))
            cont.invokeOnCancellation { engine.element?.shutdown() }
        }
        if (tts == null) {
            controller.shutdownWithError(RecognizerError.NO_VOICE)
            return
        }
        // If the controller state is already a ListeningStatus once the engine is ready, the new
        // engine is shut down and no controller field is touched.
        if (controller.state.value is ListeningStatus) {
            tts.shutdown()
            return
        }
        controller.tts = tts
        tts.setSpeechRate(voiceSettings.ttsRate)
        tts.setPitch(voiceSettings.ttsPitch)
        val am = controller.audioManager
        if (am != null) {
            // runCatching swallows any exception from the audio calls, so routing is best-effort
            // and the session continues. Fields set before the failing call keep their values.
            runCatching {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attrs)
                    .build()
                am.requestAudioFocus(req)
                controller.audioFocusRequest = req
                // The previous mode and speakerphone state are saved before the mode changes, and
                // audioModeSet records that the change was made.
                controller.previousAudioMode = am.mode
                controller.wasSpeakerphoneOn = am.isSpeakerphoneOn
                am.mode = AudioManager.MODE_IN_COMMUNICATION
                controller.audioModeSet = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val devices = am.availableCommunicationDevices
                    // Types are tried in order, and the first available device of the earliest
                    // matching type wins. If none match, the communication device is left
                    // unchanged.
                    val pick = listOf(
                        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                        AudioDeviceInfo.TYPE_BLE_HEADSET,
                        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_USB_HEADSET,
                        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
                    )
                        .firstNotNullOfOrNull { type -> devices.firstOrNull { it.type == type } }
                    if (pick != null) am.setCommunicationDevice(pick)
                } else {
                    // Pre-S: route to a headset if plugged, else the loudspeaker.
                    @Suppress("DEPRECATION")
                    val headset = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                        .any { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                               it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                               it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                               it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                    @Suppress("DEPRECATION")
                    am.isSpeakerphoneOn = !headset
                }
            }
        }
        // The engine's output uses the same voice-communication attributes as the focus request.
        tts.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build(),
        )
        // Voice selection uses only the base language, so "en-GB" gives "en", which is also the
        // key into the per-language voice map.
        val base = Locale.forLanguageTag(controller.language).language
        val boolean = SpeechText.selectVoice(
            tts,
            base,
            controller.voices[base],
        )
        // controller.voice is set only when a voice was selected; otherwise the session ends with
        // NO_VOICE.
        if (boolean) controller.voice = base
        if (!boolean) {
            controller.shutdownWithError(RecognizerError.NO_VOICE)
            return
        }
        controller.recognizer = SpeechRecognizer.createSpeechRecognizer(ctx).apply {
            setRecognitionListener(controller.recognitionListener)
        }
        // The start time is recorded before the ticker is launched in the controller's scope, and
        // its job is kept in timeoutJob.
        controller.elapsedState.value = System.currentTimeMillis()
        controller.timeoutJob = controller.scope.launch { UsageTicker(controller, this).run() }
        controller.startListening()
    }
}
