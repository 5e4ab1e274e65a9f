package app.catalog

import kotlinx.serialization.json.Json
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Memory and disk cache of Wikidata-derived writer facts. */
class WriterFactsCache(
    val http: okhttp3.OkHttpClient,
    val cacheDir: File,
) {
    /**
     * ignoreUnknownKeys lets JSON with extra fields still parse.
     */
    val json: Json = Json { ignoreUnknownKeys = true }
    /**
     * A concurrent map lets simultaneous loads read and write without extra locking.
     */
    val memory = ConcurrentHashMap<String, WriterFacts>()

    companion object {
        // Volatile makes an assigned instance visible across threads.
        @Volatile
        var instance: WriterFactsCache? = null

        /** Disk cache file for one writer/language key. */
        fun factsFile(cache: WriterFactsCache, cacheKey: String): File = File(cache.cacheDir, "writer_facts/$cacheKey.txt")
    }
}
