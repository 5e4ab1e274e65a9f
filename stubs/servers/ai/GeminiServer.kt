// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package ai

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.Base64

/**
 * Stand-in for the Gemini API (generativelanguage.googleapis.com/v1beta, the host first, as
 * RequestInterceptor sends it): the models list, generateContent and streamGenerateContent?alt=sse.
 * The header x-goog-api-key must be [key], else it answers Gemini's 400 "API key not valid" error.
 * The answer is built by [reply] from the request's last user turn.
 */
class GeminiServer(val key: String = KEY) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix("/generativelanguage.googleapis.com/v1beta/")
        if (request.getHeader("x-goog-api-key") != key) return error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT")
        if (path == "models" && request.method == "GET") return json(buildJsonObject {
            putJsonArray("models") {
                for (name in MODELS) addJsonObject {
                    put("name", "models/$name")
                    putJsonArray("supportedGenerationMethods") { add(kotlinx.serialization.json.JsonPrimitive("generateContent")) }
                }
            }
        }.toString())
        val model = path.removePrefix("models/").substringBefore(':')
        if (!path.startsWith("models/") || model !in MODELS) return error(404, "models/$model is not found", "NOT_FOUND")
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val last = body["contents"]!!.jsonArray.last { it.jsonObject["role"]?.jsonPrimitive?.contentOrNull == "user" }.jsonObject
        val parts = last["parts"]!!.jsonArray.map { it.jsonObject }
        val text = parts.mapNotNull { it["text"]?.jsonPrimitive?.contentOrNull }.joinToString("\n")
        val image = parts.mapNotNull { (it["inline_data"] ?: it["inlineData"])?.jsonObject?.get("data")?.jsonPrimitive?.contentOrNull }
            .sumOf { Base64.getDecoder().decode(it).size }
        val answer = reply(model, text, image)
        if (path.endsWith(":generateContent")) return json(candidates(answer).toString())
        if (!path.endsWith(":streamGenerateContent")) return error(404, "no such method", "NOT_FOUND")
        // One event per word, each carrying only its own piece, as the stream does.
        val events = answer.split(' ').mapIndexed { i, w -> "data: " + candidates(if (i == 0) w else " $w") + "\n\n" }
        return MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events.joinToString(""))
    }

    private fun candidates(text: String): JsonObject = buildJsonObject {
        putJsonArray("candidates") {
            addJsonObject { putJsonObject("content") { putJsonArray("parts") { addJsonObject { put("text", text) } } } }
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private fun error(code: Int, message: String, status: String) = json(buildJsonObject {
        putJsonObject("error") { put("code", code); put("message", message); put("status", status) }
    }.toString()).setResponseCode(code)

    companion object {
        const val KEY = "AIzaStandInKeyForLocalTests0123456789ab"
        val MODELS = listOf("gemini-flash-lite-latest", "gemini-pro-latest")

        /**
         * The answer to a prompt: the model, the prompt's first line (the asked job), the word count of
         * the rest and its first twelve words, and the size of an image when one came.
         */
        fun reply(model: String, text: String, imageBytes: Int): String {
            val lines = text.trim().lines()
            val words = lines.drop(1).joinToString(" ").split(Regex("\\s+")).filter { it.isNotEmpty() }
            val image = if (imageBytes > 0) " Image of $imageBytes bytes." else ""
            return "[$model] ${lines.first().take(120)} (${words.size} words: ${words.take(12).joinToString(" ")})$image"
        }
    }
}
