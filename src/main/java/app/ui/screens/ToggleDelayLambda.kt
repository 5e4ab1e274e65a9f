/*
 * Sets the state to false at once; if delayEnabled, sets it back to true after 1500 ms.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ToggleDelayLambda(delayEnabled: Boolean, visibleState: MutableState<Boolean>) {
    visibleState.value = false
    if (delayEnabled) {
        delay(1500L)
        visibleState.value = true
    }
}
