/*
 * Waits 1.8 seconds, then clears the given state back to null.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun <T> resetStateCoroutine(state: MutableState<T?>) {
    delay(1800L)
    state.value = null
}
