package app.ui.assistant

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ai.AiMessage
import app.ai.Role
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Shows the reply streamed [soFar] as the assistant message at [index], adding it if needed. */
internal fun appendAssistantMessage(
    finished: Ref.BooleanRef,
    soFar: String,
    index: Ref.IntRef,
    messages: SnapshotStateList<AiMessage>,
    hasReply: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    if (!finished.element) {
        var text = soFar
        // Hide a trailing "[[" link that has not been closed yet.
        val start = text.lastIndexOf("[[")
        // "see [[Du" shows as "see"; "[[a]] b" stays whole because its last "[[" is closed.
        if (start >= 0 && text.indexOf("]]", start) < 0) {
            text = text.substring(0, start)
        }
        val trimmed = text.trim()
        // Blank partial text adds no message and leaves hasReply unchanged.
        if (!trimmed.isBlank()) {
            val message = AiMessage(Role.ASSISTANT, trimmed, emptyList())
            // A negative or stale index appends instead, and the new position is kept for later
            // updates.
            if (index.element >= 0 && index.element < messages.size) {
                messages[index.element] = message
            } else {
                messages.add(message)
                index.element = messages.lastIndex
            }
            hasReply.value = true
        }
    }
}
