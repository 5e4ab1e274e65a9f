// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package wikipedia

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for Wikipedia (the host first, as RequestInterceptor sends it):
 * GET /{lang}.wikipedia.org/api/rest_v1/page/summary/{title} answers the REST summary (title,
 * description, extract, thumbnail, content_urls) of a page in [pages], 404 for others;
 * GET /{lang}.wikipedia.org/w/api.php?action=query answers, in formatversion 2, the langlinks
 * (prop=langlinks, lllang) and the thumbnails (prop=pageimages) of the '|'-separated titles.
 * Titles match with '_' and ' ' alike.
 */
class WikipediaServer(val pages: List<Page> = DEFAULT) : Dispatcher() {
    /** One page: its language, title, one-line description and extract; [links] are its titles by language. */
    class Page(val lang: String, val title: String, val description: String, val extract: String, val links: Map<String, String> = emptyMap())

    private fun find(lang: String, title: String) = pages.firstOrNull { it.lang == lang && it.title == title.replace('_', ' ') }

    private fun thumb(p: Page) = "https://upload.wikimedia.org/${p.lang}/${p.title.replace(' ', '_')}.jpg"

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val segments = url.pathSegments
        val lang = segments[0].removeSuffix(".wikipedia.org")
        if (lang == segments[0]) return MockResponse().setResponseCode(404)
        val body = when {
            segments.drop(1).take(4) == listOf("api", "rest_v1", "page", "summary") -> {
                val p = find(lang, segments.drop(5).joinToString("/")) ?: return MockResponse().setResponseCode(404)
                buildJsonObject {
                    put("title", p.title); put("description", p.description); put("extract", p.extract)
                    // This stub gives every found page a thumbnail holding only a source. The real
                    // REST summary adds a thumbnail only for pages that have an image, and gives
                    // it with width and height.
                    putJsonObject("thumbnail") { put("source", thumb(p)) }
                    putJsonObject("content_urls") { putJsonObject("mobile") { put("page", "https://${p.lang}.m.wikipedia.org/wiki/${p.title.replace(' ', '_')}") } }
                }
            }
            segments.drop(1) == listOf("w", "api.php") && url.queryParameter("action") == "query" -> buildJsonObject {
                putJsonObject("query") {
                    putJsonArray("pages") {
                        url.queryParameter("titles").orEmpty().split('|').forEach { title ->
                            val p = find(lang, title)
                            add(buildJsonObject {
                                put("title", p?.title ?: title)
                                if (p == null) put("missing", true)
                                // The prop parameter is compared whole, so a '|'-joined prop such
                                // as "pageimages|langlinks" yields neither thumbnails nor
                                // langlinks here. The real API accepts several '|'-separated props
                                // in one query.
                                if (p != null && url.queryParameter("prop") == "pageimages") putJsonObject("thumbnail") { put("source", thumb(p)) }
                                val link = p?.links?.get(url.queryParameter("lllang"))
                                if (url.queryParameter("prop") == "langlinks" && link != null) {
                                    putJsonArray("langlinks") { add(buildJsonObject { put("lang", url.queryParameter("lllang")); put("title", link) }) }
                                }
                            })
                        }
                    }
                }
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    companion object {
        val DEFAULT = listOf(
            Page("en", "Jane Austen", "English novelist (1775–1817)", "Jane Austen was an English novelist known for six novels.", mapOf("de" to "Jane Austen", "fr" to "Jane Austen")),
            Page("de", "Jane Austen", "englische Schriftstellerin", "Jane Austen war eine englische Schriftstellerin."),
            Page("en", "Herman Melville", "American novelist (1819–1891)", "Herman Melville was an American novelist, best known for Moby-Dick.", mapOf("ar" to "هرمان ملفيل")),
            Page("en", "Mark Twain", "American writer and humorist (1835–1910)", "Mark Twain was an American writer, humorist and lecturer.", mapOf("es" to "Mark Twain")),
            Page("en", "Alexandre Dumas", "French novelist (1802–1870)", "Alexandre Dumas was a French writer.", mapOf("fr" to "Alexandre Dumas")),
        )
    }
}
