package app.ai

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

// Cancels the previous job and waits for it to finish, then listens again if this turn
// is still current and the session has not ended.
class AwaitAndRefreshJob(
    val job: Job?,
    val owner: VoiceChatController,
    val generation: Int,
) {
    suspend operator fun invoke() {
        // Waiting for the old job prevents it overlapping the new listening. The turn is checked
        // after the wait because it may change meanwhile.
        job?.cancelAndJoin()
        if (generation == owner.generation && owner.state.value !is ReadyState) owner.startListening()
    }
}
