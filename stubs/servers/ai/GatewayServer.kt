// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package ai

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the app's shared AI gateway, POST ai-gateway.example/v1/generate (the host first, as
 * RequestInterceptor sends it): takes a Gemini generateContent body and answers in Gemini's format,
 * the reply being "Libra read: " and the last user text. Without X-Libra-Device it answers 400;
 * [failWith], when set, is answered instead (an error body). [generated] counts the answered calls.
 */
class GatewayServer(var failWith: Int? = null) : Dispatcher() {
    @Volatile var generated = 0

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.requestUrl?.encodedPath != "/ai-gateway.example/v1/generate") return MockResponse().setResponseCode(404)
        if (request.method != "POST") return MockResponse().setResponseCode(405)
        if (request.getHeader("X-Libra-Device").isNullOrBlank()) return MockResponse().setResponseCode(400)
        failWith?.let { return MockResponse().setResponseCode(it).setBody("{\"error\":{\"message\":\"HTTP $it\"}}") }
        val contents = Json.parseToJsonElement(request.body.readUtf8()).jsonObject["contents"]!!.jsonArray
        val last = contents.last { it.jsonObject["role"]?.jsonPrimitive?.contentOrNull == "user" }.jsonObject
        val text = last["parts"]!!.jsonArray.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }.joinToString("")
        generated++
        val body = buildJsonObject {
            putJsonArray("candidates") {
                addJsonObject { putJsonObject("content") { putJsonArray("parts") { addJsonObject { put("text", "Libra read: $text") } } } }
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }
}
