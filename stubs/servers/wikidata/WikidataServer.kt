// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package wikidata

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for Wikidata's SPARQL endpoint, GET /query.wikidata.org/sparql?query=… (the host first, as
 * RequestInterceptor sends it). It reads from the query the item (`<https://en.wikipedia.org/wiki/Title>
 * schema:about ?item`), each property branch (`{ ?item wdt:P… ?v . BIND("k" AS ?k) }`) and the label
 * languages (`wikibase:language "de,en"`), and answers SPARQL JSON results, one binding (?k, ?vLabel) per
 * value of its [items]: the label in the first listed language that has one, else the value's Q-id, as the
 * label service does. An unknown item gives no bindings; other paths 404.
 */
class WikidataServer(val items: List<Item> = DEFAULT) : Dispatcher() {
    /** One value: its Q-id and its labels by language. */
    class Value(val id: String, val labels: Map<String, String>)

    /** One item: the English Wikipedia title it is about and its values by property. */
    class Item(val title: String, val claims: Map<String, List<Value>>)

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (url.encodedPath != "/query.wikidata.org/sparql") return MockResponse().setResponseCode(404)
        val query = url.queryParameter("query") ?: return MockResponse().setResponseCode(400)
        val title = Regex("<https://en\\.wikipedia\\.org/wiki/([^>]+)> schema:about").find(query)?.groupValues?.get(1)
            ?.let { java.net.URLDecoder.decode(it, "UTF-8").replace('_', ' ') }
        val languages = Regex("wikibase:language \"([^\"]*)\"").find(query)?.groupValues?.get(1).orEmpty().split(',').map { it.trim() }
        val branches = Regex("wdt:(P\\d+) \\?v \\. BIND\\(\"(\\w+)\" AS \\?k\\)").findAll(query).map { it.groupValues[1] to it.groupValues[2] }.toList()
        val item = items.firstOrNull { it.title == title }
        val body = buildJsonObject {
            putJsonObject("head") { putJsonArray("vars") { add(kotlinx.serialization.json.JsonPrimitive("k")); add(kotlinx.serialization.json.JsonPrimitive("vLabel")) } }
            putJsonObject("results") {
                putJsonArray("bindings") {
                    for ((property, key) in branches) {
                        for (value in item?.claims?.get(property).orEmpty()) {
                            val label = languages.firstNotNullOfOrNull { value.labels[it] } ?: value.id
                            add(buildJsonObject {
                                putJsonObject("k") { put("type", "literal"); put("value", key) }
                                putJsonObject("vLabel") { put("type", "literal"); put("value", label) }
                            })
                        }
                    }
                }
            }
        }
        return MockResponse().setHeader("Content-Type", "application/sparql-results+json").setBody(body.toString())
    }

    companion object {
        private fun v(id: String, en: String, vararg others: Pair<String, String>) = Value(id, mapOf("en" to en) + others)

        val DEFAULT = listOf(
            Item("Jane Austen", mapOf(
                "P800" to listOf(v("Q170583", "Pride and Prejudice", "de" to "Stolz und Vorurteil"), v("Q216914", "Emma"), v("Q1048665", "Sense and Sensibility")),
                "P136" to listOf(v("Q858330", "romance novel", "de" to "Liebesroman")),
                "P106" to listOf(v("Q6625963", "novelist", "de" to "Romanautorin"), v("Q36180", "writer")),
                "P1412" to listOf(v("Q1860", "English", "de" to "Englisch")),
                "P20" to listOf(v("Q172157", "Winchester")),
                "P166" to listOf(Value("Q99999999", emptyMap())),
            )),
            Item("Mark Twain", mapOf(
                "P800" to listOf(v("Q215410", "Adventures of Huckleberry Finn"), v("Q219813", "The Adventures of Tom Sawyer")),
                "P136" to listOf(v("Q128758", "satire"), v("Q7017", "humor")),
                "P106" to listOf(v("Q6625963", "novelist"), v("Q2066131", "humorist")),
                "P1412" to listOf(v("Q1860", "English")),
                "P20" to listOf(v("Q1018590", "Redding")),
            )),
            Item("Victor Hugo", mapOf(
                "P800" to listOf(v("Q180736", "Les Misérables", "fr" to "Les Misérables"), v("Q191380", "The Hunchback of Notre-Dame", "fr" to "Notre-Dame de Paris")),
                "P135" to listOf(v("Q37068", "Romanticism", "fr" to "romantisme")),
                "P106" to listOf(v("Q36180", "writer", "fr" to "écrivain"), v("Q482980", "poet", "fr" to "poète")),
                "P20" to listOf(v("Q90", "Paris")),
            )),
        )
    }
}
