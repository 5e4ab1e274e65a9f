/*
 * Performs synchronous JSON GETs through OkHttp and holds the BookFacts cache that BookFactsLoader
 * reads and fills.
 */
package app.catalog

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/** Client for Open Library's JSON reads; keeps the [BookFacts] cache per
 * work key. */
class OpenLibraryClient(val http: OkHttpClient) {

    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * A concurrent map, so loaders on different threads can read and write it without external
     * locking.
     */
    val cache = ConcurrentHashMap<String, BookFacts>()

    companion object {
        // Volatile, so a write to the shared instance is visible to other threads.
        @Volatile
        var instance: OpenLibraryClient? = null
    }

    fun fetchJson(url: String): JsonObject =
        http.newCall(
            Request.Builder().apply {
                url(url)
                header("Accept", "application/json")
            }.build(),
        ).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A non-2xx status throws IOException before parsing; a missing body parses as an
            // empty string and throws, and a non-object root makes jsonObject throw.
            json.parseToJsonElement(response.body?.string().orEmpty()).jsonObject
        }
}
