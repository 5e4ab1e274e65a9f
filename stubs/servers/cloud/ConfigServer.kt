package cloud

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the app's own service at ai-worker.example as far as the remote config goes:
 * GET /ai-worker.example/v1/config (the host first, as RequestInterceptor sends it) answers the
 * published config, a JSON object built from [settings]; other paths 404, other methods 405.
 */
class ConfigServer(
    val settings: MutableMap<String, JsonElement> = mutableMapOf(
        "testAds" to JsonPrimitive(true),
        "appOpenCooldownMinutes" to JsonPrimitive(30),
        "latestVersion" to JsonPrimitive(13),
        "translationAiMaxChars" to JsonPrimitive(6000),
    ),
) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.requestUrl?.encodedPath != "/ai-worker.example/v1/config") return MockResponse().setResponseCode(404)
        if (request.method != "GET") return MockResponse().setResponseCode(405)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(JsonObject(settings).toString())
    }
}
