/*
 * Returns the shared AssistantHistoryStore, building it from the application context on first use
 * while holding a lock on this provider.
 */
package app.ai

import android.content.Context
import com.zalmebex.app.data.ai.AssistantHistoryStore

/** Lazily creates the single shared [AssistantHistoryStore] instance. */
class AiServiceProvider {
    fun getService(context: Context): AssistantHistoryStore =
        AssistantHistoryStore.instance
            ?: synchronized(this) {
                // Rechecks inside the lock so callers racing on first use build only one store.
                AssistantHistoryStore.instance ?: AssistantHistoryStore(context.applicationContext)
                    .also { AssistantHistoryStore.instance = it }
            }
}
