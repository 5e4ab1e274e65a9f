/*
 * Calls the Gemini generative language REST API through OkHttp and turns its replies and failures
 * into plain strings or AiException kinds. The suspend entry points either run a job object on the
 * IO dispatcher or call generate more directly. generate first uploads any video attachments that
 * have no cached URI, using a resumable upload followed by polling. It then posts a JSON body that
 * includes the model's thinking settings when thinkingConfig returns any, and posts once more
 * without them if the service answers 400 mentioning thinking. Replies are read either as a
 * server-sent event stream, with the growing text passed to a callback, or as one JSON document.
 * The one piece of shared mutable state is the attachment objects, whose cached fields record
 * finished uploads.
 */
package app.ai

import app.reader.ReaderContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * All requests share httpClient, except the upload of file bytes, which uses a copy of it with
 * longer timeouts.
 */
class GeminiClient(val httpClient: OkHttpClient) {
    val json: Json = Json { ignoreUnknownKeys = true }
    val jsonMediaType = "application/json".toMediaType()

    companion object {
        // @JvmField makes this list a plain static field on GeminiClient, so Java code can read it
        // without going through the Companion accessor.
        @JvmField
        val unsupportedModelPrefixes = listOf(
            "embedding",
            "tts",
            "image",
            "imagen",
            "veo",
            "aqa",
            "live",
            "audio",
            "robotics",
            "computer-use",
            "learnlm",
        )
    }

    /** Sends [request] through the route of [provider]; [onUpdate] gets the streamed text so far. */
    suspend fun send(provider: CacheMarker, request: AiRequest, onUpdate: ((String) -> Unit)?): String =
        withContext(Dispatchers.IO) { GenerateReplyJob(provider, this@GeminiClient, request, onUpdate)() }

    /** One prompt as a single user message. */
    suspend fun complete(provider: CacheMarker, system: String, prompt: String, maxTokens: Int, temperature: Double): String =
        send(provider, AiRequest(system, listOf(AiMessage(Role.USER, prompt, emptyList())), maxTokens, null, temperature), null)

    /** A question about a page image: 2048 tokens, temperature 0.3. */
    suspend fun readPage(provider: CacheMarker, prompt: String, image: ByteArray): String =
        send(provider, AiRequest(AiClient.SYSTEM_PROMPT, listOf(AiMessage(Role.USER, prompt, emptyList())), 2048, image, 0.3), null)

    /**
     * The ListModelsJob is invoked as a function on the IO dispatcher, so its blocking calls stay
     * off the caller's thread.
     */
    suspend fun listModels(provider: CacheMarker): List<String> = withContext(Dispatchers.IO) { ListModelsJob(provider, this@GeminiClient)() }

    /**
     * Unlike send, chat and summarize run their job without switching dispatcher here; chat passes
     * the context's checkInstruction, while summarize uses VOICE mode and an empty instruction.
     */
    suspend fun chat(provider: CacheMarker, language: String, chat: List<AiMessage>, context: ReaderContext, onUpdate: (String) -> Unit = {}): String =
        AssistantReplyJob(AssistantMode.TEXT, this, provider, context.checkInstruction, language, chat, onUpdate).run()

    suspend fun summarize(provider: CacheMarker, language: String, chat: List<AiMessage>, onUpdate: (String) -> Unit): String =
        AssistantReplyJob(AssistantMode.VOICE, this, provider, "", language, chat, onUpdate).run()

    /** Deletes the uploaded files of [items]; failures are ignored. */
    suspend fun savePages(provider: CacheMarker, items: List<MediaAttachment>) {
        // The suppression covers the unchecked cast of the job object to a suspend CoroutineScope
        // function, which withContext then runs on the IO dispatcher.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, RemoteFileCleanupJob(provider, items, this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Returns the trimmed reply text or throws AiException; when streamJob is given, a cancelled
     * job stops a stream between lines.
     */
    suspend fun generate(
        config: GeminiConfig,
        request: AiRequest,
        onChunk: ((String) -> Unit)?,
        streamJob: Job?,
    ): String {
        // Uploads run one after another and before any request is built, so every video attachment
        // already has cachedString set when the body is written; a second call with the same
        // attachment skips its upload.
        request.messages
            .flatMap { it.attachments }
            .filter { it.isVideo && it.cachedString == null }
            .forEach { uploadFile(config, it) }

        // Streaming depends only on whether onChunk is present; for model "m" with a callback the
        // path becomes "m:streamGenerateContent?alt=sse", and without one it becomes
        // "m:generateContent".
        val streaming = onChunk != null
        val modelMethod = "${config.model}:" +
            if (streaming) "streamGenerateContent?alt=sse" else "generateContent"
        val url = "https://generativelanguage.googleapis.com/v1beta/models/$modelMethod"

        // True only when thinkingConfig yields a configuration for this model, so models without
        // one are sent a single request.
        val initialIsThinking = thinkingConfig(config.model) != null

        // parseResponse returns null only for a rejected thinking configuration and otherwise
        // returns text or throws, so a non-null result ends the call here; the retry passes false,
        // so its !! cannot meet null.
        parseResponse(
            buildRequest(url, config, request, initialIsThinking),
            onChunk,
            streamJob,
            initialIsThinking,
        ) { status, body ->
            classifyError(body, status)
        }?.let { return it }

        // The model rejected the thinking configuration: retry without it.
        return parseResponse(
            buildRequest(url, config, request, false),
            onChunk,
            streamJob,
            false,
        ) { status, body ->
            classifyError(body, status)
        }!!
    }

    /**
     * The API key travels in the x-goog-api-key header, not in the URL; the body is the serialized
     * output of buildBody.
     */
    private fun buildRequest(
        url: String,
        config: GeminiConfig,
        request: AiRequest,
        isThinking: Boolean,
    ): Request = Request.Builder()
        .url(url)
        .header("x-goog-api-key", config.apiKey)
        .method("POST", buildBody(config.model, request, isThinking).toString().toRequestBody(jsonMediaType))
        .build()

    /**
     * Returns null only when isThinking is set and the reply is a 400 whose body mentions
     * thinking; any other failure throws, and use closes the response on every path.
     */
    fun parseResponse(
        request: Request,
        onChunk: ((String) -> Unit)?,
        streamJob: Job?,
        isThinking: Boolean,
        errorTransform: (status: Int, body: String) -> ErrorKind,
    ): String? {
        val call = try {
            httpClient.newCall(request).execute()
        } catch (throwable: IOException) {
            throw AiException(ErrorKind.NETWORK, throwable.message ?: "network")
        }
        call.use { response ->
            val body = response.body
            val contentType = response.header("content-type").orEmpty()

            // The error body can be read only once, so it is read into a string here and reused
            // both for the thinking check and for the message.
            if (!response.isSuccessful) {
                // Example: a 400 body containing "Thinking budget" gives null when isThinking is
                // true, but with isThinking false the same body goes to errorTransform; the match
                // ignores case.
                val errorBody = body?.string().orEmpty()
                // Returning null signals the caller to retry without thinking.
                if (isThinking && response.code == 400 && "thinking" in errorBody.lowercase()) {
                    return null
                }
                val type = errorTransform(response.code, errorBody)
                val parsed = extractErrorMessage(errorBody)
                // With no readable error JSON, a 503 becomes the message "HTTP 503".
                val message = parsed ?: "HTTP ${response.code}"
                throw AiException(type, message)
            }

            // A streaming request that comes back with a non-event-stream content type is parsed
            // as a single JSON reply, and onChunk is never called.
            return if (onChunk != null && contentType.contains("event-stream")) {
                readStream(response, onChunk, streamJob)
            } else {
                parseCandidates(body?.string().orEmpty())
            }
        }
    }

    /**
     * Reads server-sent event lines until the stream ends, keeps only "data:" payloads, and
     * gathers the text of the first candidate of each event.
     */
    private fun readStream(
        response: Response,
        onChunk: (String) -> Unit,
        streamJob: Job?,
    ): String {
        val source = response.body?.source() ?: throw AiException(ErrorKind.OTHER, "empty")
        val builder = StringBuilder()
        var lastFinishReason: String? = null
        var blocked = false

        try {
            while (true) {
                // ensureActive throws CancellationException, which is not an IOException, so it
                // passes through the catch below unchanged.
                streamJob?.ensureActive()
                val line = source.readUtf8Line() ?: break
                if (!line.startsWith("data:")) {
                    continue
                }
                // Drops the five-character "data:" prefix, so "data: {...}" becomes "{...}".
                val payload = line.substring(5).trim()
                if (payload.isEmpty() || payload == "[DONE]") {
                    continue
                }

                // Payloads that are not valid JSON objects are skipped instead of ending the
                // stream.
                val obj = runCatching { json.parseToJsonElement(payload).jsonObject }.getOrNull()
                    ?: continue

                if ("error" in obj) {
                    val error = extractErrorMessage(payload)
                    throw AiException(ErrorKind.OTHER, error ?: "stream error")
                }

                // A block reason only matters if the stream ends with no text at all; text already
                // received is still returned.
                val feedback = obj["promptFeedback"] as? JsonObject
                if (feedback?.get("blockReason") != null) {
                    blocked = true
                }

                // Events with no candidate are skipped before their finishReason is read, and only
                // the first candidate is ever used.
                val candidate = (obj["candidates"] as? JsonArray)?.firstOrNull() as? JsonObject ?: continue
                (candidate["finishReason"] as? JsonPrimitive)?.contentOrNull?.let { reason ->
                    lastFinishReason = reason
                }

                val text = extractText(candidate)
                if (text.isNotEmpty()) {
                    builder.append(text)
                    // The callback gets the whole text so far, not the new piece: chunks "Hel" and
                    // "lo" produce "Hel" and then "Hello".
                    onChunk(builder.toString())
                }
            }
        } catch (throwable: IOException) {
            throw AiException(ErrorKind.NETWORK, throwable.message ?: "network")
        }

        // Whitespace-only output counts as empty and is turned into an error below.
        val result = builder.toString().trim()
        if (result.isEmpty()) {
            if (blocked) {
                throw AiException(ErrorKind.BLOCKED, "BLOCKED")
            }
            // Only the last finishReason seen decides between BLOCKED and OTHER; a stream that
            // never sent one fails with the message "empty".
            val kind = if (lastFinishReason == "SAFETY" || lastFinishReason == "PROHIBITED_CONTENT") {
                ErrorKind.BLOCKED
            } else {
                ErrorKind.OTHER
            }
            throw AiException(kind, lastFinishReason ?: "empty")
        }
        return result
    }

    /**
     * Invalid JSON or a non-object top level throws the serialization library's exception, not
     * AiException.
     */
    private fun parseCandidates(text: String): String {
        val obj = json.parseToJsonElement(text).jsonObject
        obj["promptFeedback"]?.jsonObject?.get("blockReason")?.let {
            throw AiException(ErrorKind.BLOCKED, "BLOCKED")
        }
        // A missing or empty candidates array is reported as BLOCKED, the same as an explicit
        // block reason.
        val candidate = obj["candidates"]?.jsonArray?.firstOrNull()
            ?.jsonObject
            ?: throw AiException(ErrorKind.BLOCKED, "BLOCKED")

        val value = extractText(candidate).trim()
        if (value.isEmpty()) {
            val reason = candidate["finishReason"]?.jsonPrimitive?.contentOrNull
            val kind = if (reason == "SAFETY" || reason == "PROHIBITED_CONTENT") {
                ErrorKind.BLOCKED
            } else {
                ErrorKind.OTHER
            }
            throw AiException(kind, reason ?: "empty")
        }
        return value
    }

    /**
     * Both the systemInstruction object and the contents array are filled by MessagesJsonWriter
     * from the same request, once as an object builder and once as an array builder.
     */
    fun buildBody(model: String, request: AiRequest, isThinking: Boolean): JsonObject =
        buildJsonObject {
            putJsonObject("systemInstruction", MessagesJsonWriter(request, 2))
            putJsonArray("contents", MessagesJsonWriter(request, 3))

            putJsonObject("generationConfig") {
                put("temperature", request.temperature)
                // A value of zero or less leaves maxOutputTokens out of the body entirely.
                val maxTokens = request.maxOutputTokens
                if (maxTokens > 0) {
                    put("maxOutputTokens", maxTokens)
                }

                // Only when thinking: the model's own thinkingConfig, left out entirely when it
                // has none.
                if (isThinking) thinkingConfig(model)?.let { put("thinkingConfig", it) }
            }
        }

    /**
     * Accepts both {"error":{"message":...}} and {"error":"..."}; any other shape or a parse
     * failure gives null, and a found message is cut to 200 characters.
     */
    private fun extractErrorMessage(body: String): String? {
        return runCatching {
            when (val error = json.parseToJsonElement(body).jsonObject["error"]) {
                is JsonObject -> error["message"]?.jsonPrimitive?.contentOrNull
                is JsonPrimitive -> error.contentOrNull
                else -> null
            }
        }.getOrNull()?.take(200)
    }

    /**
     * Takes the client as a parameter so the upload can use its longer timeouts; the body is
     * always read fully, and errors are classified the same way as in parseResponse.
     */
    fun execute(request: Request, client: OkHttpClient): String {
        val call = try {
            client.newCall(request).execute()
        } catch (throwable: IOException) {
            throw AiException(ErrorKind.NETWORK, throwable.message ?: "network")
        }
        return call.use { response ->
            val responseBody = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                val kind = classifyError(responseBody, response.code)
                val message = extractErrorMessage(responseBody) ?: "HTTP ${response.code}"
                throw AiException(kind, message)
            }
            responseBody
        }
    }

    /**
     * Runs a two-step resumable upload: a start request returns an upload URL in a response
     * header, a second request sends the bytes in one finalize step, and the file's state is then
     * polled until it is usable.
     */
    private suspend fun uploadFile(config: GeminiConfig, attachment: MediaAttachment) {
        // An attachment without a local file fails before any network call.
        val file = attachment.file ?: throw AiException(ErrorKind.UNSUPPORTED_MEDIA, "UNSUPPORTED_MEDIA")

        // File size and MIME type are declared in headers; the JSON body carries only a display
        // name.
        val start = Request.Builder()
            .url("https://generativelanguage.googleapis.com/upload/v1beta/files")
            .header("x-goog-api-key", config.apiKey)
            .header("X-Goog-Upload-Protocol", "resumable")
            .header("X-Goog-Upload-Command", "start")
            .header("X-Goog-Upload-Header-Content-Length", file.length().toString())
            .header("X-Goog-Upload-Header-Content-Type", attachment.mimeType)
            .method(
                "POST",
                buildJsonObject {
                    putJsonObject("file") {
                        // For a file named clip.mp4 the display name is "libra-clip.mp4".
                        put("display_name", "libra-${file.name}")
                    }
                }.toString().toRequestBody(jsonMediaType),
            )
            .build()

        val startCall = try {
            httpClient.newCall(start).execute()
        } catch (throwable: IOException) {
            throw AiException(ErrorKind.NETWORK, throwable.message ?: "network")
        }
        val uploadUrl = startCall.use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw AiException(ErrorKind.OTHER, "${response.code} ${body.take(200)}")
            }
            response.header("x-goog-upload-url") ?: throw AiException(ErrorKind.OTHER, "upload")
        }

        // newBuilder keeps the original client's connection pool and settings; only the timeouts
        // change, and the polling GETs below still use httpClient.
        val uploadClient = httpClient.newBuilder()
            .readTimeout(3, TimeUnit.MINUTES)
            .connectTimeout(2, TimeUnit.MINUTES)
            .build()

        val finalize = Request.Builder()
            .url(uploadUrl)
            .header("X-Goog-Upload-Offset", "0")
            .header("X-Goog-Upload-Command", "upload, finalize")
            .method("POST", file.asRequestBody(attachment.mimeType.toMediaType()))
            .build()

        val responseBody = execute(finalize, uploadClient)
        val fileObject = json.parseToJsonElement(responseBody).jsonObject["file"]?.jsonObject
            ?: throw AiException(ErrorKind.OTHER, "upload")
        // After each poll the GET reply replaces the upload reply, and its top level is read
        // directly as the file object.
        var fileObj = fileObject
        val name = fileObj["name"]?.jsonPrimitive?.contentOrNull ?: throw AiException(ErrorKind.OTHER, "upload")

        // Poll until the uploaded file has been processed.
        repeat(40) {
            // A missing state is treated like ACTIVE.
            val state = fileObj["state"]?.jsonPrimitive?.contentOrNull
            when (state) {
                "ACTIVE", null -> {
                    // Setting cachedString is what makes generate skip this attachment on later
                    // calls; cachedEncoding keeps the resource name.
                    attachment.cachedEncoding = name
                    attachment.cachedString = fileObj["uri"]?.jsonPrimitive?.contentOrNull ?: throw AiException(ErrorKind.OTHER, "upload")
                    return
                }
                "FAILED" -> throw AiException(ErrorKind.UNSUPPORTED_MEDIA, "UNSUPPORTED_MEDIA")
                else -> {
                    // Each non-terminal state costs a 2.5-second delay and one GET, and the delay
                    // can be cancelled; 40 rounds add up to about 100 seconds of waiting before
                    // the loop ends.
                    delay(2500L)

                    val get = Request.Builder()
                        .url("https://generativelanguage.googleapis.com/v1beta/$name")
                        .header("x-goog-api-key", config.apiKey)
                        .build()
                    val raw = execute(get, httpClient)
                    fileObj = json.parseToJsonElement(raw).jsonObject
                }
            }
        }

        // Running out of polling rounds is reported as NETWORK, not OTHER.
        throw AiException(ErrorKind.NETWORK, "video processing timeout")
    }

    /**
     * Joins the text of all parts in order, skipping any part that has a "thought" key whatever
     * its value, along with non-object parts and parts without text; a missing content or parts
     * field gives an empty string.
     */
    private fun extractText(candidate: JsonObject): String {
        return candidate["content"]
            ?.let { it as? JsonObject }
            ?.get("parts")
            ?.let { it as? JsonArray }
            ?.mapNotNull { part ->
                val entry = part as? JsonObject ?: return@mapNotNull null
                if ("thought" in entry) return@mapNotNull null
                (entry["text"] as? JsonPrimitive)?.contentOrNull
            }
            .orEmpty()
            .joinToString(separator = "")
    }
}
