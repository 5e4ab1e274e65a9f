/*
 * Applies transformFn to the saved conversation list and persists the result, all inside the
 * store's mutex. It reloads from disk, publishes the transformed list to the history state flow,
 * then writes JSON to a temp file. A failed write is swallowed by runCatching, so memory can hold
 * newer data than the file.
 */
package app.ai

import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class HistorySaver(
    private val source: AssistantHistoryStore,
    private val transformFn: (List<SavedConversation>) -> List<SavedConversation>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = source
        store.mutex.withLock {
            store.load()
            val historyState = store.history
            val historyFile = store.file
            val updated = transformFn(historyState.value)
            historyState.value = updated
            runCatching {
                // Write to a sibling temp file first, then move it over the history file.
                val tmp = File(historyFile.parentFile, historyFile.name + ".tmp")
                tmp.writeText(store.json.encodeToString(store.listSerializer, updated))
                // When the rename fails, the existing history file is deleted and the rename is
                // tried once more; a second failure is ignored.
                if (!tmp.renameTo(historyFile)) {
                    historyFile.delete()
                    tmp.renameTo(historyFile)
                }
            }
        }
    }
}
