/*
 * Sends the book id, the given rate and the current string in rateState to the HTTP client's
 * speakRate call.
 */
package app.reader2

import app.actions.AppContainer
import app.books.db.BookEntity
import androidx.compose.runtime.MutableState

class SpeechRateContinuation(private val container: AppContainer, private val item: BookEntity, private val rate: Float, private val rateState: MutableState<String>) {
  suspend operator fun invoke() {
    val pct = rateState.value
    container.httpClient.speakRate(item.id, rate, pct)
  }
}
