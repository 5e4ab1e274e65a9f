package app.ai

import java.io.File

/** Stores [text] under [key], then trims the cache. */
internal fun writeCachedFile(cache: DiskCache, key: String, text: String) {
    try {
        val directory = cache.directory
        // Created on each write so the first entry works when the directory is missing. An
        // existing directory is left as it is.
        directory.mkdirs()
        // Write to a temporary file first, then rename it into place.
        val tempFile = File(directory, "$key.tmp")
        // Readers of the key see either the previous file or the complete new one, never a partly
        // written one.
        tempFile.writeText(text)
        tempFile.renameTo(File(directory, key))
        // Runs after every write, so the directory is rechecked against the limit each time an
        // entry is added.
        DiskCache.trimCache(cache)
    } catch (e: Throwable) {
        // Failures are absorbed, so a failed write never reaches the caller.
    }
}
