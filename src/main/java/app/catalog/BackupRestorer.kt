/*
 * Restores a backup archive opened through the content resolver. It walks the zip entries once,
 * keeps the JSON manifest entry in memory and writes each non-directory entry under files/ into
 * the books directory. It then passes the manifest to the resolver's importBackup on the IO
 * dispatcher. One LongRef is shared by every copy, so the per-entry limits and the 500 MiB archive
 * limit are enforced together. A missing manifest is detected only after all entries have been
 * read.
 */
package app.catalog

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref.LongRef

internal class BackupRestorer(private val library: BookPathResolver, private val uri: Uri) {
    companion object {
        // Copies one entry, enforcing a limit for the entry and a limit across the whole backup.
        fun copyLimited(zin: ZipInputStream, buffer: ByteArray, total: LongRef, output: OutputStream, limit: Long) {
            var copied = 0L
            while (true) {
                val read = zin.read(buffer)
                if (read < 0) {
                    return
                }
                copied += read.toLong()
                total.element += read.toLong()
                // The check runs before the write, so the chunk that crosses a limit is never
                // written. With the manifest's 32 MiB limit, a read that takes copied to
                // 33,554,433 bytes throws. Because total carries across calls, the 500 MiB cap
                // covers all entries together.
                if (copied > limit || total.element > 500L * 1024 * 1024) {
                    throw IOException("Backup too large")
                }
                output.write(buffer, 0, read)
            }
        }

    }

    suspend fun restore(scope: CoroutineScope): BackupResult? {
        val booksDir = library.storage.booksDir().absoluteFile
        val input = library.app.contentResolver.openInputStream(uri) ?: throw IOException("Cannot read")
        val zin = ZipInputStream(input.buffered())
        val buffer = ByteArray(64 * 1024)
        var manifest: JsonObject? = null
        val total = LongRef()
        var entryCount = 0
        zin.use {
            while (true) {
                val entry = zin.nextEntry ?: break
                // Cancellation is checked once per entry, so a single large entry is copied to its
                // end before the restore can stop.
                scope.coroutineContext.ensureActive()
                entryCount++
                if (entryCount > 20000) {
                    throw IOException("Backup has too many files")
                }
                // A later manifest entry replaces an earlier one. Entries matching neither branch
                // are skipped unread when nextEntry advances.
                if (entry.name == "libra-backup.json") {
                    val out = ByteArrayOutputStream()
                    BackupRestorer.copyLimited(zin, buffer, total, out, 32L * 1024 * 1024)
                    val bytes = out.toByteArray()
                    manifest = library.lazyClient.parseToJsonElement(String(bytes, Charsets.UTF_8)).jsonObject
                } else if (entry.name.startsWith("files/") && !entry.isDirectory) {
                    // A name that resolveSafeFile rejects with null aborts the whole restore
                    // instead of skipping that entry.
                    val dest = PrefKeys.resolveSafeFile(booksDir, entry.name) ?: throw IOException("Invalid backup")
                    dest.parentFile?.mkdirs()
                    FileOutputStream(dest).use { fileOut ->
                        BackupRestorer.copyLimited(zin, buffer, total, fileOut, 500L * 1024 * 1024)
                    }
                }
            }
        }
        // The parsed manifest is serialized back to bytes because importBackup takes raw bytes.
        val data = manifest ?: throw IOException("Not a LIBRΛ backup")
        return withContext(Dispatchers.IO) {
            library.importBackup(data.toString().toByteArray(), false)
        }
    }
}
