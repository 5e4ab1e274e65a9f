// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package manga

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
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
 * Stand-in for the two manga services the app asks, over its own few [series]:
 * - Jikan v4 (api.jikan.moe): GET /v4/manga/{malId} gives `data` for that id (404 if unknown), and
 *   GET /v4/manga?q=&limit= the series whose titles hold every word of q, `limit` of them. Like Jikan,
 *   it answers 429 to a call that comes less than [minGapMs] after the one before.
 * - AniList GraphQL (graphql.anilist.co): a POST whose query asks `media(idMal_in:$ids…)` gives
 *   data.Page.media for the asked MAL ids it knows, in AniList's field names.
 * Set [down] to answer every call with 503, as when the services can't be reached.
 */
class MangaServer(val series: List<Series> = DEFAULT) : Dispatcher() {
    class Series(
        val malId: Int, val title: String, val english: String?, val native: String, val authors: List<String>,
        val from: String, val to: String?, val chapters: Int?, val volumes: Int?, val genres: List<String>,
        val synopsis: String? = null,
    )

    var minGapMs = 300L
    @Volatile var down = false
    private var lastJikan = 0L

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (down) return MockResponse().setResponseCode(503)
        val url = request.requestUrl!!
        val path = url.pathSegments
        if (path.first() == "graphql.anilist.co" && request.method == "POST") return aniList(request.body.readUtf8())
        if (path.first() != "api.jikan.moe" || path.getOrNull(1) != "v4" || path.getOrNull(2) != "manga") return MockResponse().setResponseCode(404)
        synchronized(this) {
            val now = System.currentTimeMillis()
            val tooSoon = now - lastJikan < minGapMs
            lastJikan = now
            if (tooSoon) return MockResponse().setResponseCode(429)
        }
        val body = if (path.size > 3) {
            val one = series.firstOrNull { it.malId.toString() == path[3] } ?: return MockResponse().setResponseCode(404)
            buildJsonObject { put("data", jikan(one)) }
        } else {
            val words = url.queryParameter("q").orEmpty().lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }
            val found = series.filter { s -> words.all { w -> listOfNotNull(s.title, s.english).any { w in it.lowercase() } } }
            buildJsonObject { putJsonArray("data") { found.take(url.queryParameter("limit")?.toInt() ?: 25).forEach { add(jikan(it)) } } }
        }
        return json(body)
    }

    private fun aniList(body: String): MockResponse {
        val request = Json.parseToJsonElement(body).jsonObject
        if ("idMal_in" !in request["query"]!!.jsonPrimitive.content) return MockResponse().setResponseCode(400)
        val ids = request["variables"]!!.jsonObject["ids"]!!.jsonArray.map { it.jsonPrimitive.int }
        return json(buildJsonObject {
            putJsonObject("data") { putJsonObject("Page") { putJsonArray("media") { series.filter { it.malId in ids }.forEach { add(aniList(it)) } } } }
        })
    }

    private fun json(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    companion object {
        /** Jikan's manga object: authors as "Last, First", dates as ISO times. */
        fun jikan(s: Series) = buildJsonObject {
            put("mal_id", s.malId); put("url", "https://myanimelist.net/manga/${s.malId}")
            put("title", s.title); put("title_english", s.english); put("title_japanese", s.native)
            put("type", "Manga"); put("synopsis", s.synopsis); put("chapters", s.chapters); put("volumes", s.volumes)
            // Only Publishing and Finished are produced, while real Jikan also reports other
            // states such as a hiatus or discontinuation.
            put("status", if (s.to == null) "Publishing" else "Finished")
            putJsonObject("published") { put("from", "${s.from}T00:00:00+00:00"); put("to", s.to?.let { "${it}T00:00:00+00:00" }) }
            putJsonArray("authors") { s.authors.forEach { a -> addJsonObject { put("name", a.substringAfter(' ') + ", " + a.substringBefore(' ')) } } }
            putJsonArray("genres") { s.genres.forEach { g -> addJsonObject { put("name", g) } } }
            // Every series gets the same Shounen demographic, whatever its real one.
            putJsonArray("demographics") { addJsonObject { put("name", "Shounen") } }
        }

        /** AniList's Media object for the fields the app's query asks. */
        fun aniList(s: Series) = buildJsonObject {
            put("idMal", s.malId)
            putJsonObject("title") { put("romaji", s.title); put("english", s.english); put("native", s.native) }
            // Only RELEASING and FINISHED are produced, unlike AniList, which also reports other
            // states such as HIATUS or CANCELLED.
            put("status", if (s.to == null) "RELEASING" else "FINISHED")
            // Format and country of origin are fixed here for every series.
            put("chapters", s.chapters); put("volumes", s.volumes); put("format", "MANGA"); put("countryOfOrigin", "JP")
            fun date(d: String?) = d?.split('-')?.let { (y, m, day) -> buildJsonObject { put("year", y.toInt()); put("month", m.toInt()); put("day", day.toInt()) } }
            date(s.from)?.let { put("startDate", it) }
            date(s.to)?.let { put("endDate", it) }
            putJsonArray("genres") { s.genres.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } }
            // The single Shounen tag is the same for every series, unlike AniList's own tag list
            // for each work.
            putJsonArray("tags") { addJsonObject { put("name", "Shounen"); put("rank", 90); put("category", "Demographic"); put("isMediaSpoiler", false) } }
            put("siteUrl", "https://anilist.co/manga/${s.malId}"); put("description", s.synopsis)
            // Each author is given the role Story & Art, unlike AniList, which gives each person
            // their own role, so Death Note's two authors both get it here.
            putJsonObject("staff") { putJsonArray("edges") { s.authors.forEach { a -> addJsonObject { put("role", "Story & Art"); putJsonObject("node") { putJsonObject("name") { put("full", a) } } } } } }
        }

        val DEFAULT = listOf(
            Series(13, "One Piece", "One Piece", "ONE PIECE", listOf("Eiichiro Oda"), "1997-07-22", null, null, null, listOf("Action", "Adventure", "Fantasy")),
            Series(11, "Naruto", "Naruto", "NARUTO -ナルト-", listOf("Masashi Kishimoto"), "1999-09-21", "2014-11-10", 700, 72, listOf("Action", "Adventure", "Fantasy")),
            Series(42, "Dragon Ball", "Dragon Ball", "ドラゴンボール", listOf("Akira Toriyama"), "1984-11-20", "1995-06-05", 520, 42, listOf("Action", "Adventure", "Comedy")),
            Series(21, "Death Note", "Death Note", "DEATH NOTE", listOf("Tsugumi Ohba", "Takeshi Obata"), "2003-12-01", "2006-05-15", 108, 12, listOf("Mystery", "Supernatural")),
            Series(23390, "Shingeki no Kyojin", "Attack on Titan", "進撃の巨人", listOf("Hajime Isayama"), "2009-09-09", "2021-04-09", 139, 34, listOf("Action", "Drama", "Mystery"),
                "Humanity lives behind three walls, hiding from the giant Titans that devour people."),
            Series(113138, "Jujutsu Kaisen", "Jujutsu Kaisen", "呪術廻戦", listOf("Gege Akutami"), "2018-03-05", "2024-09-30", 271, 30, listOf("Action", "Supernatural")),
        )
    }
}
