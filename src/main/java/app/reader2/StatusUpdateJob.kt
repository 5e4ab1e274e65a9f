/*
 * Fills two states from optional suspend actions: a flag from secondAction, then text from
 * firstAction.
 */
package app.reader2

import androidx.compose.runtime.MutableState

class StatusUpdateJob(
    private val firstAction: (suspend () -> String)?,
    private val secondAction: (suspend () -> Boolean)?,
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<String>,
) {
    suspend fun run() {
        // Without firstAction neither state is touched, even when secondAction exists.
        if (firstAction == null) return

        var hasStatus = false

        secondAction?.let { action -> if (action()) hasStatus = true }

        // The flag is set before firstAction runs, so it is visible while the text is still
        // loading.
        firstState.value = hasStatus

        val contents = firstAction()

        // At most 6000 characters are kept, so a 10000-character result stores only its first
        // 6000.
        secondState.value = contents.take(6000)
    }
}
