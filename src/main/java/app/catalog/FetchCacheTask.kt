/*
 * Resolves the manga index from the map held on the repository, else the JSON cache file, else the
 * bundled seed asset, and stores the result back on the repository so later calls return it at
 * once.
 */
package app.catalog

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Returns the in-memory manga index, loading it from the disk cache or, when that is missing,
 * unreadable or empty, from the bundled seed asset.
 */
internal class FetchCacheTask(private val cache: MangaRepository) {
    fun currentItems(): Map<String, TopManga> {
        cache.cache?.let { return it }
        val disk = runCatching {
            val root = cache.json.parseToJsonElement(cache.cacheFile.readText()).jsonObject
            cache.cacheTimestamp = root["saved_at"]?.jsonPrimitive?.longOrNull ?: 0L
            root["items"]!!.jsonObject.entries
                .mapNotNull { (k, e) -> (e as? JsonObject)?.let(MalJsonMapper::parseAnime)?.let { k to it } }
                .toMap()
        }.getOrNull()
        if (!disk.isNullOrEmpty()) { cache.cache = disk; return disk }
        // Clears any saved_at value that the rejected disk read set, so seeded data carries no
        // timestamp.
        cache.cacheTimestamp = 0L
        val seeded = runCatching {
            val body = cache.assets.open("manga/top_seed.json").bufferedReader().use { it.readText() }
            MangaRepository.pairMatches(MediaParser.parseMediaPage(body), MangaCatalog.series)
        }.getOrDefault(emptyMap())
        // Kept even when empty, so later calls here return it and do not retry the seed.
        cache.cache = seeded
        return seeded
    }
}
