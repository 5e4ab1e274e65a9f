/*
 * Collects contentManager.wordEvents for as long as the calling coroutine runs, handing each value
 * to a mode-0 WordHighlightCollector so matching words are highlighted in the bridge's WebView.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class WordHighlightLauncher(
    val repository: AppContainer,
    val session: Ref.IntRef,
    val wordCounter: JsSpeechBridge,
    val indexState: MutableState<Int>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        repository.contentManager.wordEvents.collect(WordHighlightCollector(session, wordCounter, indexState))
    }
}
