/*
 * Builds a BookFacts for one work key. A cached value is returned without any request; otherwise
 * the work JSON is read once, each field is derived from it, and a separate search request
 * supplies the page count. The result is stored in the client's shared cache before it is
 * returned. An error from the work fetch propagates and nothing is cached; the scope argument is
 * not used, and both fetches are blocking calls made on the invoking coroutine.
 */
package app.catalog

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl

/** Enriches one book from Open Library: description, page count, place/
 * people/time entities, subjects. The work record plus one search for the
 * page count; a failed page-count lookup leaves the pages empty. Results
 * are cached per work key. */
internal class BookFactsLoader(
    private val client: OpenLibraryClient,
    private val key: String,
) : suspend (CoroutineScope) -> BookFacts {
    override suspend fun invoke(scope: CoroutineScope): BookFacts {

        val cache = client.cache

        cache[key]?.let { cached -> return cached }

        val work = client.fetchJson("https://openlibrary.org$key.json")

        // Trimmed, non-blank entries, case-insensitively distinct, at most [limit].
        fun readSubjects(name: String, limit: Int): List<String> =
            (work[name] as? JsonArray)

                ?.mapNotNull { element ->
                    (element as? JsonPrimitive)?.contentOrNull?.let { subject ->

                        subject.trim()
                    }
                }

                ?.filter { subject ->

                    !subject.isBlank()
                }?.distinctBy {
                    // A lowercased comparison keeps the first spelling seen, e.g. "Paris" then
                    // "paris" leaves only "Paris"; the limit applies after this deduplication.
                    it.lowercase()
                }

                ?.take(limit)
                ?: emptyList()

        // The description may be a plain string or an object carrying its text under "value"; any
        // other shape yields null.
        val description = work["description"].let { element ->

            when (element) {
                is JsonPrimitive -> element.contentOrNull

                is JsonObject -> element["value"]?.jsonPrimitive?.contentOrNull

                else -> null
            }
        }?.let {
            // Cuts everything from the first newline followed by ten dashes, e.g. "A
            // tale.\n----------\nNotes" becomes "A tale."; a blank result stays an empty string,
            // not null.
            it
                .substringBefore("\n----------")
                .trim()
        }

        // Any failure here, network or parsing, becomes null, so the page count cannot fail the
        // whole load; zero or negative counts also become null.
        val pages = runCatching {
            // The builder percent-encodes the quoted key, and only one result with its median page
            // field is requested.
            val url = "https://openlibrary.org/search.json".toHttpUrl().newBuilder()
                .addQueryParameter("q", "key:\"$key\"")
                .addQueryParameter("fields", "key,number_of_pages_median")
                .addQueryParameter("limit", "1")
                .build()
                .toString()
            client.fetchJson(url)["docs"]
                ?.jsonArray
                ?.firstOrNull()
                ?.jsonObject
                ?.get("number_of_pages_median")
                ?.jsonPrimitive
                ?.intOrNull
        }.getOrNull()?.takeIf { it > 0 }

        // Unlike the description, a blank date becomes null.
        val firstPublished =
            (work["first_publish_date"] as? JsonPrimitive)
                ?.contentOrNull
                ?.takeUnless { date -> date.isBlank() }

        // Limits differ per list: 6 places, 6 people, 4 times and 10 subjects.
        val places = readSubjects("subject_places", 6)

        val people = readSubjects("subject_people", 6)

        val times = readSubjects("subject_times", 4)

        val subjects = readSubjects("subjects", 10)

        val facts =

            BookFacts(
                description,
                pages,
                firstPublished,
                places,
                people,
                times,
                subjects,
            )

        // Stored even when pages or the description is null, so later calls for this key never
        // retry the page lookup.
        cache[key] = facts

        return facts
    }
}
