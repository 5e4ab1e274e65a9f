/*
 * Collects the book list and builds the manifest before opening the destination, then writes one
 * zip with the manifest entry first and one entry per book file that exists on disk inside the
 * books directory. The manifest is built on the IO dispatcher, and the returned counts come from
 * that build, not from the loop.
 */
package app.catalog

import android.net.Uri
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Writes a backup `.zip` to [destination]: a `libra-backup.json` manifest
 * plus every existing book file inside the books directory under `files/`.
 * Book files are streamed entry by entry.
 */
internal class BackupExporter(
    private val host: BookPathResolver,
    private val destination: Uri,
) {
    @Suppress("NestedBlockDepth")
    suspend fun export(): BackupResult {
        val booksDir = host.storage.booksDir().absoluteFile
        val books = host.database.bookDao().observeAll().first()
        val (manifest, counts) = withContext(Dispatchers.IO) { host.buildManifest() }
        val out = host.app.contentResolver.openOutputStream(destination, "wt")?.let {
            ZipOutputStream(if (it is BufferedOutputStream) it else BufferedOutputStream(it, DEFAULT_BUFFER_SIZE))
        } ?: throw IOException("Cannot write")
        out.use { zip ->
            zip.putNextEntry(ZipEntry("libra-backup.json"))
            zip.write(manifest.toString().toByteArray())
            zip.closeEntry()
            books.mapNotNull { it.filePath?.let(::File)?.takeIf(File::exists) }.forEach { file ->
                val absolute = file.absolutePath
                // Compares whole path components, so a file outside the books directory is skipped
                // without error.
                if (!File(absolute).startsWith(booksDir)) return@forEach
                // For example, books dir /data/books and file /data/books/42/book.epub give entry
                // files/42/book.epub.
                val relative = file.absoluteFile.relativeTo(booksDir).invariantSeparatorsPath
                zip.putNextEntry(ZipEntry("files/$relative"))
                file.inputStream().use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    // read returns -1 at end of stream, which takeIf turns into null, so the loop
                    // breaks.
                    while (true) zip.write(buffer, 0, input.read(buffer).takeIf { it >= 0 } ?: break)
                }
                zip.closeEntry()
            }
        }
        return counts
    }
}
