package app.ai

import java.io.File

/** The cached text under [key], or null. */
internal fun readCachedFile(cache: DiskCache, key: String): String? {
    val file = File(cache.directory, key)
    // A missing entry yields null rather than an error.
    if (!file.exists()) {
        return null
    }

    return try {
        // The modification time is updated only after the text has been read.
        val text = file.readText()
        file.setLastModified(System.currentTimeMillis())
        text
    } catch (e: Throwable) {
        // Any throw here, including one from setLastModified, discards the text, so the caller
        // gets null.
        null
    }
}
