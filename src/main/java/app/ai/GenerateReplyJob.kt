/*
 * Produces one reply text for an AiRequest, with the route chosen by the concrete type of the
 * provider config. Gemini configs are handed whole to client.generate. OpenAI-compatible configs
 * get a chat-completions POST, and the content of the first choice is extracted here. The shared
 * config is checked for videos and size, then posted to the gateway and parsed by
 * client.parseResponse. The stream listener and the current Job reach only the Gemini and shared
 * routes.
 */
package app.ai

import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.coroutineContext

class GenerateReplyJob(
    private val state: CacheMarker,
    private val client: GeminiClient,
    private val request: AiRequest,
    private val streamListener: ((String) -> Unit)?,
) {
    suspend operator fun invoke(): String {
        val mediaType = client.jsonMediaType
        // This is the calling coroutine's Job, or null when there is none. It is passed to the
        // client on the Gemini and shared routes.
        val job = coroutineContext[Job]
        return when (val p = state) {
            is GeminiConfig -> client.generate(p, request, streamListener, job)
            is OpenAiCompatibleConfig -> {
                // The system message first, then each message with its images.
                val body = buildJsonObject {
                    put("model", p.model)
                    put("max_tokens", request.maxOutputTokens)
                    put("temperature", request.temperature)
                    putJsonArray("messages", MessagesJsonWriter(request, 0))
                }
                val httpReq = Request.Builder().apply {
                    url("${p.baseUrl}/chat/completions")
                    header("Authorization", "Bearer ${p.apiKey}")
                    // The body carries no stream flag, so this route reads the whole reply at once
                    // and never calls streamListener.
                    method("POST", body.toString().toRequestBody(mediaType))
                }
                val text =
                    client
                        .execute(httpReq.build(), client.httpClient)
                        .let { client.json.parseToJsonElement(it) }
                        .jsonObject["choices"]
                        ?.jsonArray
                        ?.firstOrNull()
                        ?.jsonObject
                        ?.get("message")
                        ?.jsonObject
                        ?.get("content")
                        ?.let {
                            // Content may be a plain string or an array of parts. Parts are joined
                            // by their text, so [{"text":"Hi
                            // "},{"type":"image_url"},{"text":"there"}] becomes "Hi there".
                            when (it) {
                                is JsonPrimitive -> it.contentOrNull
                                is JsonArray -> it.joinToString(separator = "") { part ->
                                    part.jsonObject["text"]?.jsonPrimitive?.contentOrNull.orEmpty()
                                }
                                else -> null
                            }
                        }?.trim()
                // A missing choices, message or content field, non-text content, or text that is
                // blank after trim all end here as an AiException of kind OTHER.
                if (text.isNullOrEmpty()) throw AiException(ErrorKind.OTHER, "empty")
                text
            }
            is SharedConfig -> {
                // The shared route accepts no media attachments.
                if (
                    request.messages.orEmpty().any {
                        // Only video attachments are checked; other attachments go on to
                        // buildBody.
                        it.attachments.orEmpty().any { f -> f.isVideo() }
                    }
                )
                    throw AiException(ErrorKind.UNSUPPORTED_MEDIA, "UNSUPPORTED_MEDIA")
                val body = client.buildBody("libra-shared", request, true).toString()
                // Oversized bodies are rejected before sending.
                if (body.length > 1_500_000)
                    // The limit counts UTF-16 chars of the serialized JSON, not bytes, and it
                    // reuses the error kind used for videos.
                    throw AiException(ErrorKind.UNSUPPORTED_MEDIA, "UNSUPPORTED_MEDIA")
                val httpReq = Request.Builder().apply {
                    url("https://ai-gateway.example/v1/generate")
                    header("X-Libra-Device", p.deviceId)
                    header("X-Libra-Version", "13")
                    // The mode header is sent only when the request has a mode, and the stream
                    // header only when a listener was given.
                    request.mode?.let { header("X-Libra-Mode", it) }
                    if (streamListener != null) header("X-Libra-Stream", "1")
                    method("POST", body.toRequestBody(mediaType))
                }
                // A null result from parseResponse throws NullPointerException here.
                client.parseResponse(httpReq.build(), streamListener, job, false) { status, body -> classifySharedError(status, body) }!!
            }
        }
    }
}
