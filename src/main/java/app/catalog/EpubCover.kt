package app.catalog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

/** Finds, extracts, and **sniffs** EPUB covers. A file is only treated as an EPUB when it
 * carries the OCF container or mimetype marker. */
object EpubCover {
    /** Pattern applied to archive entry names when collecting cover candidates. */
    @JvmField
    val entryPattern = Regex("", RegexOption.IGNORE_CASE)

    /** Reads whether the file is genuinely an EPUB. */
    fun isEpub(file: File): Boolean = runCatching {
        ZipFile(file).use { zip ->
            zip.getEntry("META-INF/container.xml") != null || zip.getEntry("mimetype") != null
        }
    }.getOrDefault(false)

    /** The archive paths worth trying as a cover, with entries whose name marks a cover first. */
    fun findCoverPaths(file: File): List<String> = runCatching {
        ZipFile(file).use { zip ->
            zip.entries().asSequence()
                .filter { !it.isDirectory && entryPattern.containsMatchIn(it.name) }
                .map { it.name }
                .sortedByDescending { isCoverEntry(it) }
                .toList()
        }
    }.getOrDefault(emptyList())

    /** Writes the best cover image as a JPEG to [output], returning it, or null if none is found. */
    fun extractCover(file: File, output: File): File? {
        val path = findCoverPaths(file).firstOrNull() ?: return null
        val bitmap = ZipFile(file).use { zip -> decodeScaled(zip, path, 400) } ?: return null
        FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return output
    }

    private fun isCoverEntry(path: String): Boolean {
        val name = path.substringAfterLast('/').lowercase()
        return name.startsWith("cover") || name.startsWith("frontcover") ||
            path.lowercase().split('/').any { it == "cover" || it == "covers" }
    }

    /** Decodes the entry [name], halving the sample size while the width stays at least [maxEdge]. */
    fun decodeScaled(zip: ZipFile, name: String, maxEdge: Int): Bitmap? {
        val entry = zip.getEntry(name) ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        zip.getInputStream(entry).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxEdge) sample *= 2
        return zip.getInputStream(entry).use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    }
}
