// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package openlibrary

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for Open Library's search, GET /openlibrary.org/search.json (the host first, as
 * RequestInterceptor sends it). It searches [works]: each plain word of q must occur in the title or
 * an author; `field:value` or `field:"two words"` terms match author (author_name), subject and
 * language; the language parameter and has_fulltext=true (ebook_access public) filter too. The
 * answer holds numFound and the docs of the asked page (limit, 1-based page), ordered by edition
 * count when sort is given. GET /openlibrary.org/works/{id}.json answers the work record of the work
 * with that key: its title, description, first publish date, subjects, places and people. Other
 * paths 404.
 */
class OpenLibraryServer(val works: List<JsonObject> = DEFAULT) : Dispatcher() {
    /** Set to answer every call with 503, as when Open Library can't be reached. */
    @Volatile var down = false

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (down) return MockResponse().setResponseCode(503)
        val url = request.requestUrl!!
        if (url.encodedPath.startsWith("/openlibrary.org/works/") && url.encodedPath.endsWith(".json")) {
            val key = url.encodedPath.removePrefix("/openlibrary.org").removeSuffix(".json")
            val doc = works.firstOrNull { it["key"]?.jsonPrimitive?.content == key } ?: return MockResponse().setResponseCode(404)
            val work = buildJsonObject {
                put("key", key); put("title", doc["title"]!!); put("first_publish_date", doc["first_publish_year"]!!.jsonPrimitive.content)
                doc["description"]?.let { put("description", it) }
                putJsonArray("subjects") { strings(doc, "subject").forEach { add(it) } }
                for (field in listOf("subject_places", "subject_people")) doc[field]?.let { put(field, it) }
            }
            return MockResponse().setHeader("Content-Type", "application/json").setBody(work.toString())
        }
        if (url.encodedPath != "/openlibrary.org/search.json") return MockResponse().setResponseCode(404)
        val terms = Regex("(\\w+):\"([^\"]*)\"|(\\w+):(\\S+)|(\\S+)").findAll(url.queryParameter("q").orEmpty()).map {
            val (f1, v1, f2, v2, word) = it.destructured
            (f1 + f2) to (v1 + v2 + word).lowercase()
        }.toMutableList()
        url.queryParameter("language")?.let { terms += "language" to it.lowercase() }
        val found = works.filter { doc ->
            terms.all { (field, value) ->
                val fields = if (field.isEmpty()) listOf("title", "author_name") else listOf(if (field == "author") "author_name" else field)
                fields.any { f -> strings(doc, f).any { value in it.lowercase() } }
            } && (url.queryParameter("has_fulltext") != "true" || strings(doc, "ebook_access") == listOf("public"))
        }.let { list -> if (url.queryParameter("sort") != null) list.sortedByDescending { it["edition_count"]?.jsonPrimitive?.contentOrNull?.toInt() } else list }
        val limit = url.queryParameter("limit")?.toInt() ?: 100
        val page = url.queryParameter("page")?.toInt() ?: 1
        val body = buildJsonObject {
            put("numFound", found.size)
            putJsonArray("docs") { found.drop((page - 1) * limit).take(limit).forEach { add(it) } }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    private fun strings(doc: JsonObject, key: String): List<String> =
        when (val v = doc[key]) {
            null -> emptyList()
            is JsonPrimitive -> listOf(v.content)
            else -> v.jsonArray.map { it.jsonPrimitive.content }
        }

    companion object {
        private fun work(key: String, title: String, author: String, lang: String, year: Int, editions: Int, access: String, cover: Int? = null, extra: JsonObject.() -> JsonObject = { this }) =
            buildJsonObject {
                put("key", key); put("title", title); putJsonArray("author_name") { add(author) }
                putJsonArray("language") { add(lang) }; put("first_publish_year", year); put("edition_count", editions)
                put("ebook_access", access); cover?.let { put("cover_i", it) }
            }.extra()

        private fun JsonObject.with(key: String, vararg values: Any) = JsonObject(this + (key to kotlinx.serialization.json.buildJsonArray {
            values.forEach { add(if (it is Int) JsonPrimitive(it) else JsonPrimitive(it.toString())) }
        }))

        val DEFAULT = listOf(
            work("/works/OL66554W", "Pride and Prejudice", "Jane Austen", "eng", 1813, 3000, "public") {
                with("id_project_gutenberg", "42671", "1342").with("id_standard_ebooks", "jane-austen/pride-and-prejudice").with("subject", "Courtship", "Sisters", "English literature")
                    .with("subject_places", "England").with("subject_people", "Elizabeth Bennet", "Fitzwilliam Darcy")
                    .let { JsonObject(it + ("description" to JsonPrimitive("Jane Austen's novel of the Bennet sisters, published in 1813."))) }
            },
            work("/works/OL66562W", "Sanditon", "Jane Austen", "eng", 1925, 120, "no_ebook") { with("subject", "English literature") },
            work("/works/OL15324472W", "Autobiography of Mark Twain", "Mark Twain", "eng", 2010, 40, "no_ebook") { with("subject", "American literature") },
            work("/works/OL102749W", "Moby Dick", "Herman Melville", "eng", 1851, 1500, "public", cover = 8231996) {
                with("id_project_gutenberg", "2701").with("ia", "mobydick00melv").with("subject", "Whaling", "Sea stories")
            },
            work("/works/OL1168083W", "Le Comte de Monte-Cristo", "Alexandre Dumas", "fre", 1844, 900, "public") {
                with("ia", "lecomtedemontecr01duma").with("subject", "Revenge")
            },
            work("/works/OL27448W", "The Lord of the Rings", "J.R.R. Tolkien", "eng", 1954, 400, "borrowable") {
                with("ia", "lordofrings00tolk").with("subject", "Fantasy")
            },
        ) + (1..24).map { n ->
            // A manga series in volumes, more than one page (20) of the app's paged search.
            work("/works/OL57200${n + 10}W", "Naruto, Vol. $n", "Masashi Kishimoto", "eng", 2003 + (n - 1) / 6, 60 - n, "no_ebook") { with("subject", "Manga", "Ninja") }
        }
    }
}
