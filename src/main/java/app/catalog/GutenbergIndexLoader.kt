/*
 * Fills the Gutenberg table from a bundled tab-separated index asset, plain or gzipped. Unless
 * already done, it wipes the table, streams the asset line by line, inserts rows in batches,
 * optimizes, and only then writes the marker file, so an interrupted load is redone on the next
 * call.
 */
package app.catalog

import android.content.Context
import app.books.db.GutenbergEntity
import app.books.db.GutenbergRepository
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream

class GutenbergIndexLoader(
    private val context: Context,
    private val repository: GutenbergRepository,
    private val mapper: BookRepository,
) {
    suspend fun load() {
        // Both checks must pass to skip; a marker with an empty table still triggers a full
        // reload.
        val marker = File(context.filesDir, "gutenberg_index.v1.ok")
        val alreadyLoaded = marker.exists() &&
            repository.count() > 0
        if (alreadyLoaded) return

        repository.deleteAll()

        val batchSize = 2000
        val batch = ArrayList<GutenbergEntity>(batchSize)

        // If the plain asset cannot be opened, the .gz name is tried; compression is then decided
        // from content, not name.
        val inputStream = runCatching { context.assets.open("gutenberg_index.tsv") }
            .getOrElse { context.assets.open("gutenberg_index.tsv.gz") }

        val raw = BufferedInputStream(inputStream)
        // Detect gzip by its magic bytes
        raw.mark(2)
        // Gzip data starts with 0x1F 0x8B; mark(2) lets reset() rewind so the reader still sees
        // these bytes.
        val isGzip = raw.read() == 0x1F && raw.read() == 0x8B
        raw.reset()

        val stream = if (isGzip) GZIPInputStream(raw) else raw
        BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { reader ->
            reader.lineSequence()
                .forEach { line ->
                    val parts = line.split('\t')
                    // Lines with fewer than five columns or a non-numeric id are skipped; a bad
                    // category mask becomes 0.
                    if (parts.size < 5) return@forEach
                    val id = parts[0].toIntOrNull() ?: return@forEach
                    batch.add(
                        GutenbergEntity(
                            id = id,
                            title = parts[1],
                            languages = parts[2],
                            author = parts[3],
                            cats = parts[4].toIntOrNull() ?: 0,
                        ),
                    )
                    // E.g. 4500 valid lines give inserts of 2000 and 2000 here, then 500 after the
                    // loop.
                    if (batch.size == batchSize) {
                        repository.insertAll(batch)
                        batch.clear()
                    }
                }
        }
        if (batch.isNotEmpty()) {
            repository.insertAll(batch)
        }
        repository.optimize()
        marker.writeText("ok")
    }
}
