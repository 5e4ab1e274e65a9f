package app.ai

import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

// Asks the assistant to answer the current transcript and speaks the reply; on failure it
// speaks what was already streamed, listens again, or ends with an error.
class RetryReplyJob(
    private val owner: VoiceChatController,
    private val generation: Int,
) {
    suspend operator fun invoke() {
        val reply: String
        try {
            reply =
                owner.assistant.summarizeConversation(
                    owner.messages.toList(),
                    owner.language,
                    { soFar -> owner.scope.launch { SentenceSpeechJob(owner, soFar, generation)() } },
                )
        } catch (error: AiException) {
            // A failure that arrives after the turn has moved on is dropped.
            if (generation != owner.generation) return
            if (owner.spokenOffset > 0) {
                owner.speakReply(owner.finalText, generation)
                return
            }
            // The last message is removed before either listening again or shutting down.
            owner.messages.removeAt(owner.messages.lastIndex)
            val kind = error.kind
            // Failure kinds by declaration order; null means the turn may be retried.
            val shown = when (kind.ordinal) {
                0 -> RecognizerError.DISABLED
                1 -> RecognizerError.LIMIT
                3 -> RecognizerError.FAILED
                9 -> RecognizerError.OFFLINE
                10 -> RecognizerError.LIMIT
                11 -> RecognizerError.BUSY
                12 -> RecognizerError.REGION
                13, 15 -> RecognizerError.DISABLED
                14 -> RecognizerError.UPDATE
                else -> null
            }
            // The count rises only for retryable errors, because && short-circuits. Starting from
            // 0, the first two retry and the third ends with FAILED.
            if (shown == null && ++owner.fallbackCount < 3) {
                owner.busyState.value = true
                owner.startListening()
                return
            }
            owner.shutdownWithError(shown ?: RecognizerError.FAILED)
            return
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it propagates instead of counting as a failure.
            throw e
        } catch (e: Exception) {
            if (generation != owner.generation) return
            // Text that was already streamed is spoken instead of being dropped.
            if (owner.spokenOffset > 0) {
                owner.speakReply(owner.finalText, generation)
            } else {
                owner.messages.removeAt(owner.messages.lastIndex)
                // Other failures share the same limit of three consecutive attempts.
                if (++owner.fallbackCount >= 3) owner.shutdownWithError(RecognizerError.FAILED) else {
                    owner.busyState.value = true
                    owner.startListening()
                }
            }
            return
        }
        // Ignore a reply that arrives after the turn moved on or the session ended.
        if (generation != owner.generation || owner.state.value is ReadyState) return
        // A successful reply resets the consecutive-failure count.
        owner.fallbackCount = 0
        owner.speakReply(reply, generation)
    }
}
