/*
 * Ties the playback phase to script calls on a speech bridge. With auto speak and follow on and no
 * text, a child coroutine mirrors "not paused" into state. Meanwhile this call collects distinct
 * phase changes and runs the pause or resume script. Otherwise it makes one speak call with null.
 */
package app.reader2

import app.catalog.ReaderSettings
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SpeakContinuation(private val autoSpeak: Boolean, private val settings: ReaderSettings, private val text: String?, private val voice: JsSpeechBridge, private val model: AppContainer, private val state: MutableState<Boolean>) {
  suspend operator fun invoke(scope: CoroutineScope) {
    if (autoSpeak && settings.ttsFollow && text == null) {
      val lastIdx = Ref.IntRef().apply { element = -1 }
      scope.launch {
        // This collector runs alongside the one below, which keeps this call suspended for as long
        // as the session flow keeps emitting.
        model.repository.session.collect { sess -> state.value = sess.state.phase != PlaybackState.Phase.Paused }
      }
      model.repository.session
        .map { it.state.phase }
        .distinctUntilChanged()
        .collect { phase ->
          if (phase == PlaybackState.Phase.Paused) {
            voice.evaluateScript("window.libraPause && window.libraPause(); ''")
          } else {
            lastIdx.element = -1
            voice.evaluateScript("window.libraResume && window.libraResume(); ''")
          }
        }
    } else {
      voice.evaluateScript("window.libraSpeak && window.libraSpeak(null); ''")
    }
  }
}
