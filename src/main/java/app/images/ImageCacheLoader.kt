package app.images

import app.catalog.WriterInfo
import coil3.disk.DiskCache
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Wikipedia lookups for writer pages (JSON over the shared client) and their caches. AppContainer
 * sets the client and the caches.
 */
class ImageCacheLoader {
    lateinit var httpClient: OkHttpClient
    lateinit var diskCache: Lazy<DiskCache>
    lateinit var memoryCache: ConcurrentHashMap<String, Any>
    lateinit var pendingRequests: ConcurrentHashMap<String, Any>

    /** Writer summaries by "id|language". */
    val infoCache = ConcurrentHashMap<String, WriterInfo>()

    /** Thumbnail URLs by Wikipedia title. */
    val thumbnails = ConcurrentHashMap<String, String>()

    /** The JSON object at [url]; a non-2xx status is an IOException. */
    fun fetchJson(url: String): JsonObject =
        httpClient.newCall(Request.Builder().url(url).header("Accept", "application/json").build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            Json.parseToJsonElement(it.body!!.string()).jsonObject
        }

    /** The REST summary of the Wikipedia page [title] in [lang]. */
    fun fetchSummary(lang: String, title: String): JsonObject =
        fetchJson("https://$lang.wikipedia.org/api/rest_v1/page/summary/" + URLEncoder.encode(title.replace(' ', '_'), "UTF-8").replace("+", "%20"))

    /** The title of the [lang] page linked from the English page [title], or null when there is none. */
    fun translateTitle(title: String, lang: String): String? {
        val url = "https://en.wikipedia.org/w/api.php".toHttpUrl().newBuilder()
            .addQueryParameter("action", "query")
            .addQueryParameter("format", "json")
            .addQueryParameter("formatversion", "2")
            .addQueryParameter("prop", "langlinks")
            .addQueryParameter("lllang", lang)
            .addQueryParameter("titles", title)
            .build()
        val page = fetchJson(url.toString())["query"]?.jsonObject?.get("pages")?.jsonArray?.firstOrNull()?.jsonObject
        return page?.get("langlinks")?.jsonArray?.firstOrNull()?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull
    }
}
