/*
 * Collects either of two flows, chosen by constructor argument order. Mode 0 takes WordEvents and,
 * for events on the current page whose utteranceId equals session.element, calls
 * window.libraWord(start, end) in the bridge's WebView. Mode 1 takes (pageIndex, utteranceId,
 * text) triples and stores the utterance in session once the bridge reports the text ready. The
 * shared session ref is what ties highlighting to the active utterance.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import app.speech.WordEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class WordHighlightCollector : FlowCollector<Any?> {
    val mode: Int
    val wordCounter: JsSpeechBridge
    val session: Ref.IntRef
    val currentIndexState: MutableState<Int>

    /**
     * Putting wordCounter first selects mode 1.
     */
    constructor(wordCounter: JsSpeechBridge, session: Ref.IntRef, currentIndexState: MutableState<Int>) {
        mode = 1
        this.wordCounter = wordCounter
        this.session = session
        this.currentIndexState = currentIndexState
    }

    constructor(session: Ref.IntRef, wordCounter: JsSpeechBridge, currentIndexState: MutableState<Int>) {
        mode = 0
        this.session = session
        this.wordCounter = wordCounter
        this.currentIndexState = currentIndexState
    }

    // Waits until the page's words are ready, then marks the utterance as active (or -1 when refused).
    suspend fun highlightWords(page: Triple<Int, Int, String>) {
        val (index, utterance, text) = page
        if (index != currentIndexState.value || text.isBlank()) return
        // Polls up to 25 times, 80 ms apart (about 2 s); if isSpeakingAsk never returns non-null,
        // session keeps its old value.
        for (attempt in 0 until 25) {
            val ready = wordCounter.isSpeakingAsk(text)
            if (ready != null) {
                session.element = if (ready) utterance else -1
                return
            }
            delay(80L)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val event = value as WordEvent?
                if (event != null && event.pageIndex == currentIndexState.value && event.utteranceId == session.element) {
                    val sl = event.start
                    val wl = event.length
                    // The end is start plus length, so start 10 and length 4 send
                    // libraWord(10,14); with no WebView nothing is sent.
                    wordCounter.webView?.evaluateJavascript(
                        "window.libraWord && window.libraWord($sl,${sl + wl})", null
                    )
                }
            }

            else -> highlightWords(value as Triple<Int, Int, String>)
        }
    }
}
