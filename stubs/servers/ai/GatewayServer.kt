// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package ai

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonArray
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
 * the reply being "Libra read: " and the last user text. A system instruction that asks for a JSON
 * array of books (the typed-text suggestions) is answered with those of [works] whose title or author
 * has a word that starts with a word of the text (best first, at most 5); one that asks for a JSON
 * object with picks (a reading guide) gets that reply as its intro and, as picks, the works of the
 * topic's category or matching its words. Without X-Libra-Device it answers 400; [failWith], when set,
 * is answered instead (an error body). [generated] counts the answered calls.
 */
class GatewayServer(var failWith: Int? = null) : Dispatcher() {
    @Volatile var generated = 0

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.requestUrl?.encodedPath != "/ai-gateway.example/v1/generate") return MockResponse().setResponseCode(404)
        if (request.method != "POST") return MockResponse().setResponseCode(405)
        if (request.getHeader("X-Libra-Device").isNullOrBlank()) return MockResponse().setResponseCode(400)
        failWith?.let { return MockResponse().setResponseCode(it).setBody("{\"error\":{\"message\":\"HTTP $it\"}}") }
        val sent = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val contents = sent["contents"]!!.jsonArray
        val last = contents.last { it.jsonObject["role"]?.jsonPrimitive?.contentOrNull == "user" }.jsonObject
        val text = last["parts"]!!.jsonArray.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }.joinToString("")
        val system = sent["systemInstruction"]
            ?.jsonObject?.get("parts")?.jsonArray?.joinToString("") { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull.orEmpty() }.orEmpty()
        val reply = when {
            "JSON only: an array" in system -> buildJsonArray { books(matching(text).take(5)) }.toString()
            "JSON only: {\"intro\"" in system -> buildJsonObject {
                put("intro", "Libra read: $text")
                putJsonArray("picks") { books((works.filter { it.category.equals(text.trim(), true) } + matching(text)).distinct().take(6)) }
            }.toString()
            else -> "Libra read: $text"
        }
        generated++
        val body = buildJsonObject {
            putJsonArray("candidates") {
                addJsonObject { putJsonObject("content") { putJsonArray("parts") { addJsonObject { put("text", reply) } } } }
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    /** A book the gateway knows: its title, author and the app's category name it belongs to. */
    data class Work(val title: String, val author: String, val category: String)

    val works = listOf(
        Work("Pride and Prejudice", "Jane Austen", "ROMANCE"),
        Work("Emma", "Jane Austen", "ROMANCE"),
        Work("Alice's Adventures in Wonderland", "Lewis Carroll", "CHILDREN"),
        Work("Treasure Island", "Robert Louis Stevenson", "ADVENTURE"),
        Work("The Adventures of Tom Sawyer", "Mark Twain", "ADVENTURE"),
        Work("Moby Dick", "Herman Melville", "ADVENTURE"),
        Work("The Hound of the Baskervilles", "Arthur Conan Doyle", "MYSTERY"),
        Work("Meditations", "Marcus Aurelius", "PHILOSOPHY"),
        Work("Thus Spoke Zarathustra", "Friedrich Nietzsche", "PHILOSOPHY"),
        Work("Leaves of Grass", "Walt Whitman", "POETRY"),
        Work("Les Fleurs du mal", "Charles Baudelaire", "POETRY"),
        Work("The Book of One Thousand and One Nights", "Anonymous", "ARAB_HERITAGE"),
    )

    private fun words(s: String) = s.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 2 }

    /** The works that have a word starting with a word of [text], those matching the most words first. */
    private fun matching(text: String): List<Work> {
        val typed = words(text)
        return works.map { w -> w to typed.count { t -> words(w.title + " " + w.author).any { it.startsWith(t) } } }
            .filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
    }

    private fun JsonArrayBuilder.books(list: List<Work>) = list.forEach { w ->
        addJsonObject { put("title", w.title); put("author", w.author); put("hint", "${w.category.lowercase()} by ${w.author}") }
    }
}
