/*
 * Looks up manga metadata from two remote services and keeps only results that agree with a given
 * source item. Jikan lookups go through fetchWithRetry, which serializes requests behind a mutex,
 * spaces them out and retries a rate-limit reply once. The direct id fetch runs first, and a title
 * search follows only if that yields nothing matching. AniList is queried with one blocking
 * GraphQL POST for a whole batch of ids, and pairMatches turns the parsed page into a map keyed by
 * each source's key. Parse failures and non-success replies become null or an empty map.
 */
package app.catalog

import android.content.res.AssetManager
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

class MangaRepository(app: LibraApp, client: OkHttpClient) {

    /**
     * The derived client keeps the given client's configuration but caps each whole call,
     * including redirects and body reading, at 12 seconds.
     */
    private val client: OkHttpClient = client.newBuilder().callTimeout(12, TimeUnit.SECONDS).build()
    internal val assets: AssetManager = app.applicationContext.assets
    internal val cacheFile: File = File(app.filesDir, "manga_top_v2.json")
    internal val json = Json { ignoreUnknownKeys = true }
    private val rateLimiter = Mutex()

    @Volatile
    internal var cache: Map<String, TopManga>? = null
    @Volatile
    internal var cacheTimestamp: Long = 0
    /**
     * Read and written only while holding rateLimiter, so concurrent callers see a consistent
     * value.
     */
    private var lastRequestTime = 0L

    // Tries the direct MAL id lookup first, then falls back to a title search on Jikan.
    internal suspend fun fetchMangaDetails(p: SourceItem): TopManga? {
        fetchWithRetry("https://api.jikan.moe/v4/manga/${p.match}")?.let { response ->
            runCatching {
                val json = MalJsonMapper.cache.parseToJsonElement(response).jsonObject
                val data = json["data"] as? JsonObject
                data?.let { MalJsonMapper.parseManga(it) }
            }.getOrNull()?.let { manga ->
                if (MangaCatalog.matches(p, manga)) return manga
            }
        }

        val searchUrl = "https://api.jikan.moe/v4/manga".toHttpUrl().newBuilder().apply {
            addQueryParameter("q", p.title)
            // Only the top five search hits are considered. The first one, in the API's order,
            // that passes MangaCatalog.matches is returned.
            addQueryParameter("limit", "5")
        }.build()

        fetchWithRetry(searchUrl.toString())?.let { response ->
            runCatching {
                val json = MalJsonMapper.cache.parseToJsonElement(response).jsonObject
                val dataArray = json["data"] as? JsonArray
                // Array elements that are not JSON objects, or that parseManga rejects, are
                // dropped rather than failing the whole list.
                dataArray?.map { it as? JsonObject }
                    ?.mapNotNull { it?.let { v -> MalJsonMapper.parseManga(v) } }
                    ?: emptyList()
            }.getOrNull()?.let { candidates ->
                candidates.firstOrNull { MangaCatalog.matches(p, it) }?.let { return it }
            }
        }

        return null
    }

    internal fun fetchAniListByMalIds(sources: List<SourceItem>): Map<String, TopManga> {
        if (sources.isEmpty()) return emptyMap()

        // The ${"$"} template puts a literal dollar sign into the raw string, so $ids reaches
        // GraphQL as a variable. The page size limits the reply to at most 50 media.
        val query = """query(${"$"}ids:[Int]){Page(perPage:50){media(idMal_in:${"$"}ids,type:MANGA){idMal title{romaji english native} coverImage{extraLarge large} description(asHtml:false) averageScore popularity status chapters volumes format countryOfOrigin startDate{year month day} endDate{year month day} genres tags{name rank category isMediaSpoiler} rankings{rank type allTime} siteUrl staff(perPage:6,sort:RELEVANCE){edges{role node{name{full}}}}}}}"""

        val payload = buildJsonObject {
            put("query", query)
            put("variables", JsonObject(mapOf(
                "ids" to JsonArray(sources.map { JsonPrimitive(it.match) })
            )))
        }.toString()

        val requestBody = payload.toRequestBody("application/json".toMediaType())
        val httpRequest = Request.Builder().apply {
            url("https://graphql.anilist.co")
            post(requestBody)
            header("Accept", "application/json")
        }

        // execute blocks the calling thread. A non-2xx status yields null, and the function then
        // returns an empty map.
        val response: String? = client.newCall(httpRequest.build()).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else null
        }

        return response?.let { pairMatches(MediaParser.parseMediaPage(it), sources) } ?: emptyMap()
    }

    // Requests are spaced at least 400 ms apart; a 429 on the first attempt is retried once after 1.5 s.
    private suspend fun fetchWithRetry(url: String): String? {
        for (attempt in 0..1) {
            // The wait and the network call both happen inside the lock, so Jikan requests from
            // this repository run one at a time.
            val result = rateLimiter.withLock {
                val delayTime = lastRequestTime + 400 - System.currentTimeMillis()
                if (delayTime > 0) delay(delayTime)
                lastRequestTime = System.currentTimeMillis()

                val request = Request.Builder().apply { url(url) }
                client.newCall(request.build()).execute().use { response ->
                    Pair(response.code, response.body?.string())
                }
            }

            when {
                // A 429 on the second attempt falls through to the else branch and returns null.
                result.first == 429 && attempt == 0 -> {
                    delay(1500)
                    continue
                }
                result.first in 200..299 -> return result.second
                else -> return null
            }
        }
        return null
    }

    companion object {
        /**
         * For example, sources A (match 1) and B (match 2) against mangas holding only malId 1
         * give {A.key: that manga}, and B is dropped. If two sources share a key, toMap keeps the
         * later one.
         */
        fun pairMatches(mangas: List<TopManga>, sources: List<SourceItem>): Map<String, TopManga> {
            return sources.mapNotNull { p ->
                mangas.firstOrNull { it.malId == p.match && MangaCatalog.matches(p, it) }?.let { p.key to it }
            }.toMap()
        }
    }
}
