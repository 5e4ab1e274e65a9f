package app.ai

import com.zalmebex.app.data.ai.AssistantHistoryStore

/** Coroutine body that runs [AssistantHistoryStore.loadSuspend]. */
suspend fun AiTaskContinuation(repository: AssistantHistoryStore) {
    // This suspends until loadSuspend returns, and its exceptions reach the caller.
    repository.loadSuspend()
}
