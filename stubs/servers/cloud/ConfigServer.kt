// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package cloud

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the app's own service at ai-worker.example as far as the remote config and crash
 * reports go: GET /ai-worker.example/v1/config (the host first, as RequestInterceptor sends it)
 * answers the published config, a JSON object built from [settings]; POST
 * /ai-worker.example/v1/crash keeps the report's trace in [crashes] and answers 204; other paths
 * 404, other methods 405.
 */
class ConfigServer(
    val settings: MutableMap<String, JsonElement> = mutableMapOf(
        "testAds" to JsonPrimitive(true),
        "appOpenCooldownMinutes" to JsonPrimitive(30),
        "latestVersion" to JsonPrimitive(14),
        "updateText" to JsonObject(mapOf("" to JsonPrimitive("Version 14 is out"))),
        "announcements" to JsonArray(listOf(JsonObject(mapOf("id" to JsonPrimitive("reading-week"), "text" to JsonObject(mapOf("" to JsonPrimitive("Reading week starts Monday"), "de" to JsonPrimitive("Lesewoche ab Montag"))))))),
        "featuredBooks" to JsonArray(listOf(JsonPrimitive("ol:OL1168083W"))),
        "featuredAuthor" to JsonObject(mapOf("name" to JsonPrimitive("Jane Austen"))),
        "translationAiMaxChars" to JsonPrimitive(6000),
    ),
) : Dispatcher() {
    val crashes = java.util.concurrent.CopyOnWriteArrayList<String>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.requestUrl?.encodedPath == "/ai-worker.example/v1/crash") {
            if (request.method != "POST") return MockResponse().setResponseCode(405)
            crashes.add(Json.parseToJsonElement(request.body.readUtf8()).jsonObject["trace"]!!.jsonPrimitive.content)
            return MockResponse().setResponseCode(204)
        }
        if (request.requestUrl?.encodedPath != "/ai-worker.example/v1/config") return MockResponse().setResponseCode(404)
        if (request.method != "GET") return MockResponse().setResponseCode(405)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(JsonObject(settings).toString())
    }
}
