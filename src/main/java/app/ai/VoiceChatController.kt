/*
 * Runs a spoken conversation loop in which the speech recognizer captures the user, TextToSpeech
 * speaks each reply, and listening resumes when the reply's final utterance finishes. State flows
 * publish the phase, captions, draft transcript, audio levels and the pause, busy and elapsed
 * values. An integer generation is bumped by every stop and shutdown, and callbacks and coroutines
 * compare it with the value they captured so that work from an older turn does nothing.
 * shutdownWithError releases the recognizer, TTS, audio routing and focus, stores the seconds
 * used, and cancels the scope, so the controller cannot be started again afterwards. start only
 * acts from Idle.
 */
package app.ai

import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import app.catalog.SearchRepository
import app.speech.SpeechText
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VoiceChatController(
  val context: Context, val assistant: AiClient,
  val settings: SearchRepository, val dailyMinutes: Int,
) {
  /**
   * SupervisorJob keeps one failing child coroutine from cancelling the others, and
   * shutdownWithError cancels the whole scope at once.
   */
  val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
  val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
  val prefs = context.getSharedPreferences("voice_chat", Context.MODE_PRIVATE)

  val state = MutableStateFlow<SpeechState>(Idle)
  val stateFlow = state.asStateFlow()
  val chatState = MutableStateFlow(VoiceCaptions())
  val chatFlow = chatState.asStateFlow()
  internal val draftState = MutableStateFlow(Transcript())
  internal val draftFlow = draftState.asStateFlow()
  val levelState = MutableStateFlow(0f)
  val levelFlow = levelState.asStateFlow()
  val amplitudeState = MutableStateFlow(0f)
  val amplitudeFlow = amplitudeState.asStateFlow()
  val pausedState = MutableStateFlow(false)
  val pausedFlow = pausedState.asStateFlow()
  val busyState = MutableStateFlow(false)
  val busyFlow = busyState.asStateFlow()
  val elapsedState = MutableStateFlow(0L)
  val elapsedFlow = elapsedState.asStateFlow()

  var audioFocusRequest: AudioFocusRequest? = null
  /**
   * Marked Volatile because work launched on Dispatchers.IO also receives this controller.
   */
  @Volatile var generation = 0
  var secondsUsed = 0
  var audioJob: Job? = null
  var timeoutJob: Job? = null
  var ttsJob: Job? = null
  var previousAudioMode = AudioManager.MODE_NORMAL
  var wasSpeakerphoneOn = false
  var audioModeSet = false

  var language = "en"
  var voice = ""
  var voices = emptyMap<String, String>()

  val messages = ArrayList<AiMessage>()
  var partialText = ""
  var committedText = ""
  /**
   * Counts the characters of the cleaned reply that were already spoken, so speakReply queues only
   * the rest. For example, an offset of 20 on a 50-character reply speaks the last 30 characters.
   */
  var spokenOffset = 0
  var turnVersion = 0
  /**
   * Counts the utterances queued so far. It serves as the middle part of each utterance id, and a
   * value of 0 selects QUEUE_FLUSH.
   */
  var utteranceWork = 0
  var errorCount = 0
  var fallbackCount = 0
  var finalText = ""
  var turnFinished = false

  internal val recognitionListener = SpeechListener(this)

  var recognizer: SpeechRecognizer? = null

  val ttsListener = TtsProgressListener(0, this)
  var tts: TextToSpeech? = null

  fun start() {
    if (state.value != Idle) return
    scope.launch { SpeechStartCoroutine(this@VoiceChatController).run() }
  }

  fun shutdownWithError(error: RecognizerError?) {
    // A ReadyState means shutdown already ran, which makes repeated calls harmless.
    if (state.value is ReadyState) return
    generation++
    draftState.value = draftState.value.finishLine()
    state.value = ReadyState(error)
    audioJob?.cancel()
    timeoutJob?.cancel()
    ttsJob?.cancel()
    ttsJob = null
    runCatching { recognizer?.cancel(); recognizer?.destroy() }
    recognizer = null
    runCatching { tts?.stop(); tts?.shutdown() }
    tts = null
    val elapsed = elapsedState.value
    // The usage is persisted only if the elapsed timer actually counted something.
    if (elapsed > 0L) prefs.edit().putString("day", LocalDate.now(ZoneOffset.UTC).toString()).putInt("seconds", secondsUsed).apply()
    audioManager?.let { am ->
      runCatching {
        // Audio routing is restored only when this controller changed it, and the flag is reset so
        // it is not restored twice.
        if (audioModeSet) {
          // On API 31 and later, routing is cleared through the communication device instead of
          // the deprecated speakerphone flag.
          if (Build.VERSION.SDK_INT >= 31) am.clearCommunicationDevice()
          else {
            @Suppress("DEPRECATION")
            am.isSpeakerphoneOn = wasSpeakerphoneOn
          }
          am.mode = previousAudioMode
          audioModeSet = false
        }
        audioFocusRequest?.let(am::abandonAudioFocusRequest)
        audioFocusRequest = null
      }
    }
    levelState.value = 0f
    amplitudeState.value = 0f
    scope.cancel()
  }

  fun stopSpeaking() {
    // Bumping the generation makes any "_end" callback that is still queued fail the check in
    // onUtteranceDone.
    generation++
    audioJob?.cancel()
    tts?.stop()
    // A partly spoken reply is kept in history only if the turn was not finished and the last
    // message is the user's, which avoids two assistant replies in a row.
    if (!turnFinished && partialText.isNotBlank() && messages.lastOrNull()?.role == Role.USER) {
      messages.add(AiMessage(Role.ASSISTANT, partialText.take(1200), emptyList()))
    }
    turnFinished = true
    draftState.value = draftState.value.finishLine()
  }

  fun interrupt() {
    if (state.value != Speaking) return
    stopSpeaking()
    amplitudeState.value = 0f
    errorCount = 0
    pausedState.value = false
    // The previous job is detached so that startListening does not cancel it. The relaunch waits
    // for it to complete and then listens only if no other stop bumped the generation in the
    // meantime.
    val prev = ttsJob
    ttsJob = null
    val version = generation
    scope.launch { prev?.join(); if (version == generation) startListening() }
  }

  fun startListening() {
    // Without a recognizer the session is not set up yet, so the call silently does nothing.
    val currentRecognizer = recognizer ?: return
    if (state.value is ReadyState) return
    if (pausedState.value) { state.value = Stopped; return }
    ttsJob?.cancel()
    ttsJob = null
    state.value = ListeningStatus
    levelState.value = 0f
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
      .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
      .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
      .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true).putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
      .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
      .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1200L)
    // Any running recognition session is cancelled before a new one starts. A failure to start
    // ends the whole session.
    runCatching { currentRecognizer.cancel(); currentRecognizer.startListening(intent) }
      .onFailure { shutdownWithError(RecognizerError.NO_RECOGNIZER) }
  }

  fun onListenError() {
    // After three errors in a row, listening stops. interrupt and a completed reply reset the
    // count to 0.
    errorCount++
    if (errorCount >= 3) { state.value = Stopped; levelState.value = 0f } else startListening()
  }

  // Utterance ids look like v<generation>_<index>_<mid|end>; the "_end" of the current generation hands the turn back to the recognizer.
  fun onUtteranceDone(utteranceId: String) {
    // For example, "v3_5_end" yields 3. An id that does not parse gives null, which never matches.
    val gen = utteranceId.removePrefix("v").substringBefore('_').toIntOrNull()
    if (gen == generation && utteranceId.endsWith("_end") && state.value == Speaking) {
      amplitudeState.value = 0f
      errorCount = 0
      startListening()
    }
  }

  fun speakReply(text: String, sessionVersion: Int) {
    turnFinished = true
    val cleanText = MarkdownCleaner.stripMarkdown(text)
    draftState.value = draftState.value.addMessage(text, false, false).finishLine()
    // When there is nothing to say and nothing is queued, the turn goes straight back to
    // listening.
    if (cleanText.isBlank() && utteranceWork == 0) { startListening(); return }
    val speech = tts
    if (speech == null) {
      shutdownWithError(RecognizerError.NO_VOICE)
      return
    }
    messages.add(AiMessage(Role.ASSISTANT, cleanText.take(1200), emptyList()))
    chatState.value = chatState.value.copy(model = cleanText)
    val spoken = if (spokenOffset < cleanText.length) {
      cleanText.substring(spokenOffset)
    } else ""
    speakText(speech, spoken, sessionVersion, true)
  }

  fun speakText(speech: TextToSpeech, spoken: String, sessionVersion: Int, startListening: Boolean) {
    // The text is split into batches of at most the clamped length derived from 600, and each
    // batch carries the voice name to use.
    val batches = if (spoken.isBlank()) emptyList() else SpeechText.chunkText(SpeechText.clampSpeechLength(600), spoken, Locale.forLanguageTag(language).language)
    if (batches.isEmpty()) {
      if (startListening) {
        val work = utteranceWork
        if (work == 0) { startListening(); return }
        else {
          // Nothing new is left to say, but earlier utterances are still queued. A 1 ms silent
          // utterance tagged "_end" is added so that listening resumes only after the queue
          // drains.
          utteranceWork++; if (speech.playSilentUtterance(1, TextToSpeech.QUEUE_ADD, "v${sessionVersion}_${work}_end") == TextToSpeech.ERROR) {
          speech.stop()
          startListening()
          return
        }
        }
      }
    } else {
      val s = state.value
      // Only the first batch of a turn switches to Speaking, and it starts the mic level monitor
      // on IO unless the conversation is paused.
      if (s != Speaking) { state.value = Speaking; ttsJob?.cancel(); ttsJob = null; if (!pausedState.value) { ttsJob = scope.launch(Dispatchers.IO) { MicLevelMonitor(this@VoiceChatController, sessionVersion, this).run() } } }
      for ((index, batch) in batches.withIndex()) {
        val (text, voiceName) = batch
        if (voiceName != voice && SpeechText.selectVoice(speech, voiceName, voices[voiceName])) voice = voiceName
        // Only the last batch of a reply that should hand back to listening is tagged "end".
        val utteranceId = "v${sessionVersion}_${utteranceWork}_${if (startListening && index == batches.lastIndex) "end" else "mid"}"
        val spoken = SpeechText.cleanText(text, voiceName).text
        // The first utterance clears whatever TTS still had queued, and later ones are appended.
        val flush = if (utteranceWork == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        val result = speech.speak(spoken, flush, Bundle(), utteranceId)
        utteranceWork++
        if (result == TextToSpeech.ERROR) {
          stopSpeaking()
          amplitudeState.value = 0f
          startListening()
          return
        }
      }
    }
  }

  /**
   * Declares no members.
   */
  private companion object
}
