/*
 * Sends a single USER-role message as an AiRequest by running GenerateReplyJob on the IO
 * dispatcher, and returns whatever that job yields.
 */
package app.ai

import app.util.ListUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendRequestCoroutine(
    private val client: AiClient,
    private val sessionId: String,
    private val mapper: (String) -> String,
    private val input: String,
    private val retries: Int,
    private val weight: Double,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val messageStore = client.pageStore
        val provider = client.resolveProvider(null)
        // The input passes through mapper before sending; retries is forwarded as imageCount and
        // weight as delta.
        val outbound = mapper(input)
        return withContext(
            Dispatchers.IO,
            GenerateReplyJob(provider, messageStore, AiRequest(
                sessionId = sessionId,
                messages = ListUtils.listOf(AiMessage(Role.USER, outbound, emptyList())),
                imageCount = retries,
                delta = weight,
            ), null),
        )
    }
}
