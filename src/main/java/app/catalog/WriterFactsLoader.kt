/*
 * Resolves a writer's facts in three tiers. It checks the shared in-memory map first, then a disk
 * file younger than 30 days, then a Wikidata SPARQL query keyed by the writer's English Wikipedia
 * article. Fresh results are cleaned, capped per category and written back to both caches under a
 * writer-id and language key.
 */
package app.catalog

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.io.IOException
import java.net.URLEncoder
import java.util.regex.Pattern

/** Loads Wikidata facts for a writer, cached in memory and on disk for 30 days. */
internal class WriterFactsLoader(
    private val writer: Writer,
    private val lang: String,
    private val cache: WriterFactsCache,
) {
    suspend fun load(): WriterFacts {
        // The key includes the language because the labels are localized, e.g. writer id 42 with
        // "fr" gives "42_fr".
        val cacheKey = "${writer.id}_${lang}"
        cache.memory[cacheKey]?.let { return it }
        val factsFile = WriterFactsCache.factsFile(cache, cacheKey)
        if (factsFile.exists() &&
            System.currentTimeMillis() - factsFile.lastModified() < 30L * 24 * 60 * 60 * 1000
        ) {
            // A disk file that cannot be read or parsed is ignored, and loading falls through to
            // the network.
            runCatching { MetadataParser.parse(factsFile.readText()) }.getOrNull()?.let {
                cache.memory[cacheKey] = it
                return it
            }
        }
        // Builds the article IRI that schema:about links to the Wikidata item, e.g. "Some Writer"
        // becomes .../wiki/Some_Writer.
        val wikiUrl = "https://en.wikipedia.org/wiki/" +
            URLEncoder.encode(writer.wiki.replace(' ', '_'), "UTF-8").replace("+", "%20")
        // Each UNION branch binds one property's values and tags them with a one-letter key used
        // later for grouping, such as "g" for P136.
        val union = listOf("w" to "P800", "g" to "P136", "m" to "P135", "a" to "P166", "o" to "P106", "l" to "P1412", "d" to "P20")
            .joinToString(" UNION ") { (k, p) -> "{ ?item wdt:$p ?v . BIND(\"$k\" AS ?k) }" }
        // Requests labels in the given language with English as fallback; for "en" the list is
        // just "en".
        val labelLangs = if (lang == "en") "en" else "$lang,en"
        val query =
            "SELECT ?k ?vLabel WHERE { <$wikiUrl> schema:about ?item . $union " +
                "SERVICE wikibase:label { bd:serviceParam wikibase:language \"$labelLangs\". } } LIMIT 200"
        val url =
            "https://query.wikidata.org/sparql"
                .toHttpUrl()
                .newBuilder()
                .addQueryParameter("query", query)
                .addQueryParameter("format", "json")
                .build()
        val request =
            Request
                .Builder()
                .url(url)
                .header("Accept", "application/sparql-results+json")
                .build()
        // A non-success response throws IOException before anything is cached, so the next call
        // retries the query.
        val raw =
            cache.http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val map = cache.json.parseToJsonElement(response.body?.string().orEmpty()).jsonObject
                map
            }
        // A missing results or bindings section yields an empty list, which produces facts with
        // every list empty and deathPlace null.
        val bindings = raw["results"]?.jsonObject?.get("bindings")?.jsonArray ?: emptyList()
        val pairs =
            bindings.mapNotNull { binding ->
                val obj = binding.jsonObject
                val k = obj["k"]?.jsonObject?.get("value")?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                val v = obj["vLabel"]?.jsonObject?.get("value")?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                k to v
            }
        // Q-id values (unlabeled linked items) are noise — drop them.
        val qIdPattern = Pattern.compile("^Q\\d+$")
        // Groups labels by key in first-seen order and drops duplicates, so the caps below keep
        // the earliest distinct values.
        val clean =
            pairs
                .filter { (_, v) -> !qIdPattern.matcher(v).matches() && v.isNotBlank() }
                .groupBy({ it.first }, { it.second })
                .mapValues { (_, v) -> v.distinct() }
        // These caps bound how many values each list keeps. deathPlace takes only the first value.
        val facts =
            WriterFacts(
                works = clean["w"].orEmpty().take(12),
                genres = clean["g"].orEmpty().take(8),
                movements = clean["m"].orEmpty().take(4),
                awards = clean["a"].orEmpty().take(6),
                occupations = clean["o"].orEmpty().take(5),
                languages = clean["l"].orEmpty().take(4),
                deathPlace = clean["d"]?.firstOrNull(),
            )
        cache.memory[cacheKey] = facts
        // Disk write failures are swallowed; the facts stay in memory for the rest of the process.
        runCatching {
            factsFile.parentFile?.mkdirs()
            factsFile.writeText(facts.serialize())
        }
        return facts
    }
}
