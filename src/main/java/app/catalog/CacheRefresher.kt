/*
 * Refreshes the cached catalog map. Cached items are read on the IO dispatcher, then a batch fetch
 * fills what it can and per-entry detail fetches cover the rest, with each loaded entry reported
 * through onEntryLoaded. If anything changed, the merged map goes back into the repository and is
 * written to the cache file as JSON. Fetch and write errors are swallowed, so a failure only
 * leaves entries unloaded.
 */
package app.catalog

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class CacheRefresher(
    private val cache: MangaRepository,
    private val onEntryLoaded: (String, TopManga) -> Unit
) {
    suspend fun refresh(): MutableMap<String, TopManga> {
        val cachedItems = withContext(Dispatchers.IO) {
            FetchCacheTask(cache).currentItems()
        }.toMutableMap()
        // A zero timestamp means the cache was never saved, so it counts as stale and every series
        // is fetched again.
        val fresh = cache.cacheTimestamp != 0L &&
            System.currentTimeMillis() - cache.cacheTimestamp < CACHE_TTL_MS
        // While the cache is fresh, only entries that are not cached yet are fetched
        val entries = MangaCatalog.series.filterNot { fresh && cachedItems.containsKey(it.key) }
        var changed = false
        var allFetched = true
        val loadedIds = HashSet<String>()

        runCatching { cache.fetchAniListByMalIds(entries) }.getOrNull()?.forEach { (key, value) ->
            cachedItems[key] = value
            changed = true
            loadedIds += key
            onEntryLoaded.invoke(key, value)
        }

        var failures = 0
        for (entry in entries) {
            // Entries the batch call already loaded are not fetched again.
            if (entry.key in loadedIds) continue
            // Stop fetching after too many failures in a row
            if (failures >= MAX_CONSECUTIVE_FAILURES) {
                allFetched = false
                continue
            }

            val loaded = runCatching { cache.fetchMangaDetails(entry) }.getOrNull()
            if (loaded == null) {
                failures++
            } else {
                cachedItems[entry.key] = loaded
                changed = true
                // Only failures in a row count: fail, fail, succeed, fail leaves the counter at 1.
                failures = 0
                onEntryLoaded.invoke(entry.key, loaded)
            }
        }

        if (changed) {
            cache.cache = cachedItems.toMap()
            // The timestamp is renewed only if the failure cap skipped no entry, so a refresh that
            // was cut short stays stale and runs again next time.
            if (allFetched) cache.cacheTimestamp = System.currentTimeMillis()
            runCatching {
                val obj = buildJsonObject {
                    put("saved_at", cache.cacheTimestamp)
                    put("items", JsonObject(cachedItems.mapValues { MalJsonMapper.toJson(it.value) }))
                }
                // The new content goes to a sibling temp file that is then renamed, so the old
                // cache file is not overwritten while writing is in progress.
                val tmp = File(cache.cacheFile.parentFile, cache.cacheFile.name + ".tmp")
                tmp.writeText(obj.toString())
                tmp.renameTo(cache.cacheFile)
            }
        }
        return cachedItems
    }

    private companion object {
        const val CACHE_TTL_MS = 604_800_000L
        const val MAX_CONSECUTIVE_FAILURES = 3
    }
}
