/*
 * Checks TranslationService without any downloaded model and DiskCache's trimming in a temporary
 * folder. Language codes are normalized before use; an unknown code gives null from
 * normalizeLanguage, and getTranslator rejects lat with an IllegalArgumentException.
 */
package app.ai

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class TranslationServiceTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun translatesParagraphByParagraphOnNormalizedCodes() = runBlocking {
        val service = TranslationService()
        // "eng" and "en_GB" both resolve to "en"; blank-line runs collapse to one.
        assertEquals("A\n\nB", service.translateText("  A \n\n\n B\n", "eng", "en_GB"))
        assertEquals("he", TranslationService.normalizeLanguage("iw"))
        assertEquals("no", TranslationService.normalizeLanguage("nb"))
        assertNull(TranslationService.normalizeLanguage("xyz"))
    }

    @Test fun modelChecksSkipEnglishAndUnsupportedSides() = runBlocking {
        val service = TranslationService()
        assertTrue(service.needsModelDownload("en", "lat"))
        assertFalse(service.needsModelDownload("fr", "en"))
        // runCatching keeps the thrown exception so its type can be checked.
        val error = runCatching { service.getTranslator("lat", "en") }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test fun diskCacheTrimsOldestFilesToThreeQuarters() {
        val cache = DiskCache(File(tmp.root, "translations"))
        // Each x is one byte in UTF-8, so every file is 8 MiB on disk.
        val chunk = "x".repeat(8 * 1024 * 1024)
        for (i in 0..2) {
            writeCachedFile(cache, "k$i", chunk)
            // Modified times of 1,000,000, 2,000,000 and 3,000,000 ms order k0 oldest to k2
            // newest, the order the trim removes them in.
            File(cache.directory, "k$i").setLastModified(1_000_000L * (i + 1))
        }
        // 32 MiB is past the 30 MiB limit: the two oldest go, leaving 16 MiB (under 22.5 MiB).
        writeCachedFile(cache, "k3", chunk)
        assertNull(readCachedFile(cache, "k0"))
        assertNull(readCachedFile(cache, "k1"))
        assertEquals(chunk, readCachedFile(cache, "k2"))
        assertEquals(chunk, readCachedFile(cache, "k3"))
    }
}
