/*
 * Fills a produceState holder with whatever string the speech player returns for the label.
 */
package app.reader2

import androidx.compose.runtime.ProduceStateScope
import app.speech.SpeechPlayer

internal class ReadStateContinuation(
    private val repository: SpeechPlayer,
    private val label: String,
) {
    suspend operator fun invoke(state: ProduceStateScope<String?>) {
        state.value = repository.lookup(label)
    }
}
