package app.ai

import com.zalmebex.app.data.ai.AssistantHistoryStore

/** Coroutine body that runs [AssistantHistoryStore.lockAndLoad]. */
suspend fun AiTaskContinuation(repository: AssistantHistoryStore) {
    // This suspends until lockAndLoad returns, and its exceptions reach the caller.
    repository.lockAndLoad()
}
