// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package ai

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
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
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for an OpenAI-compatible server at https://llm.example/v1 (the host first, as
 * RequestInterceptor sends it): GET /models and POST /chat/completions. The Authorization header
 * must be "Bearer [key]", else it answers 401 with the invalid_api_key error. The answer is
 * GeminiServer.reply over the last user message.
 */
class OpenAiServer(val key: String = KEY) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix("/llm.example/v1/")
        if (request.getHeader("Authorization") != "Bearer $key") {
            return json(401, buildJsonObject {
                putJsonObject("error") { put("message", "Incorrect API key provided."); put("type", "invalid_request_error"); put("code", "invalid_api_key") }
            }.toString())
        }
        if (path == "models") return json(200, buildJsonObject {
            putJsonArray("data") { for (id in MODELS) addJsonObject { put("id", id); put("object", "model") } }
        }.toString())
        if (path != "chat/completions" || request.method != "POST") return MockResponse().setResponseCode(404)
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val model = body["model"]?.jsonPrimitive?.contentOrNull.orEmpty()
        if (model !in MODELS) return json(404, "{\"error\":{\"message\":\"The model $model does not exist\"}}")
        val content = body["messages"]!!.jsonArray.last { it.jsonObject["role"]?.jsonPrimitive?.contentOrNull == "user" }.jsonObject["content"]
        val text = when (content) {
            is JsonPrimitive -> content.content
            is JsonArray -> content.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }.joinToString("\n")
            else -> ""
        }
        return json(200, buildJsonObject {
            putJsonArray("choices") { addJsonObject { putJsonObject("message") { put("role", "assistant"); put("content", GeminiServer.reply(model, text, 0)) } } }
        }.toString())
    }

    private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    companion object {
        const val KEY = "sk-local-stand-in"
        val MODELS = listOf("local-chat", "local-embed")
    }
}
