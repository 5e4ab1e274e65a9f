package app.ai

import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Translates book text: on-device (ML Kit) when it is enabled and the language pair
 * differs, otherwise, or as a fallback, through the AI client when AI translation is enabled.
 *
 * Text is split into paragraph-based chunks up to the engine's limit; every chunk is
 * translated separately. On-device results are cached in [DiskCache] by a SHA-256 key.
 *
 * @param settingsProvider current AI settings; read on every call.
 */
class TranslationService2(
    private val config: AiClient,
    internal val remote: TranslationService,
    filesDir: File,
    private val settingsProvider: () -> Any?,
) {
    private val cache = DiskCache(File(filesDir, "translations"))

    internal fun settingsProvider() = settingsProvider.invoke() as TranslationOptions

    internal suspend fun isTranslatable(sourceLang: String, targetLang: String): Boolean =
        try {
            !remote.needsModelDownload(sourceLang, targetLang)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            // A failed check counts as translatable.
            true
        }

    internal fun needsTranslation(sourceLang: String?, targetLang: String): Boolean {
        if (!settingsProvider().onDevice) return false
        val s = TranslationService.normalizeLanguage(sourceLang)
        val t = TranslationService.normalizeLanguage(targetLang)
        return s != null && t != null && s != t
    }

    internal fun splitIntoChunks(text: String, engine: ModelType): List<String> {
        // coerceIn applies only to the else branch, so the on-device limit of 1200 is never
        // clamped.
        val maxChars = if (engine == ModelType.ON_DEVICE) ON_DEVICE_DEFAULT_MAX_CHARS
                       else settingsProvider().aiMaxChars
            .coerceIn(500, 20000)
        val chunks = mutableListOf<String>()
        val cur = StringBuilder()
        // Paragraphs are split on blank lines and empty ones are dropped, so blank text yields no
        // chunks.
        for (p in text.split(Regex("\n\\s*\n")).map { it.trim() }.filter { it.isNotEmpty() }) {
            if (p.length > maxChars) {
                if (cur.isNotEmpty()) { chunks.add(cur.toString()); cur.setLength(0) }
                var remaining = p
                while (remaining.length > maxChars) {
                    // Prefer cutting after the last sentence end in the second half of the limit.
                    var cut = remaining.lastIndexOfAny(charArrayOf('.', '!', '?', '\u3002', '\u061F'), maxChars)
                    // Only a sentence end past half the limit counts. With maxChars 1200, a full
                    // stop at 500 is ignored and the text is cut hard at the limit.
                    if (cut <= maxChars / 2) cut = -1
                    val end = (if (cut != -1) cut else maxChars) + 1
                    chunks.add(remaining.substring(0, end).trim())
                    remaining = remaining.substring(end)
                }
                // The leftover tail opens the next chunk and can absorb the paragraphs that follow
                // it.
                if (remaining.isNotBlank()) cur.append(remaining.trim())
            } else {
                // The 2 accounts for the "\n\n" separator added before p.
                if (cur.isNotEmpty() && cur.length + p.length + 2 > maxChars) {
                    chunks.add(cur.toString()); cur.setLength(0)
                }
                if (cur.isNotEmpty()) cur.append("\n\n")
                cur.append(p)
            }
        }
        if (cur.isNotEmpty()) chunks.add(cur.toString())
        return chunks
    }

    internal suspend fun translateChunk(
        chunk: String,
        sourceLang: String?,
        targetLang: String,
        engine: ModelType,
    ): String = when (engine) {
        ModelType.ON_DEVICE -> {
            requireNotNull(sourceLang) { "Unknown book language" }
            val s = settingsProvider()
            if (!s.cache) {
                // Caching off: translate directly.
                remote.translateText(chunk, sourceLang, targetLang).trim()
            } else {
                val src = TranslationService.normalizeLanguage(sourceLang).orEmpty()
                val tgt = TranslationService.normalizeLanguage(targetLang).orEmpty()
                val digest = MessageDigest.getInstance("SHA-256")
                    .digest(listOf("mlkit", src, tgt, chunk).joinToString(">").toByteArray())
                val key = digest.joinToString("") { "%02x".format(it) }
                // On a cache miss the text is translated and then written, so a failed translation
                // is never cached.
                withContext(Dispatchers.IO) { readCachedFile(cache, key) } ?: run {
                    val out = remote.translateText(chunk, sourceLang, targetLang).trim()
                    withContext(Dispatchers.IO) { writeCachedFile(cache, key, out) }
                    out
                }
            }
        }
        ModelType.AI -> {
            val s = settingsProvider()
            if (!s.ai) throw AiException(
                ErrorKind.SHARED_OFF, "AI translation is switched off"
            )
            val limit = s.aiMaxChars.coerceIn(500, 20000)
            config.translateText(chunk, targetLang, limit, s.cache).text.trim()
        }
    }

    private suspend fun translateChunks(
        text: String,
        sourceLang: String?,
        targetLang: String,
        engine: ModelType,
    ): String = splitIntoChunks(text, engine).map {
        // Chunks are translated one after another and joined with blank lines.
        translateChunk(it, sourceLang, targetLang, engine)
    }.joinToString("\n\n")

    /**
     * Translates [text]. When [needsTranslation] holds, the on-device engine is tried first;
     * if it fails, AI is used only when [allowOnDevice] is set and AI translation is enabled,
     * otherwise the error is rethrown. Without on-device translation, AI is used.
     */
    internal suspend fun translateText(
        text: String,
        sourceLang: String?,
        targetLang: String,
        allowOnDevice: Boolean,
    ): String {
        val onDeviceOk = allowOnDevice && settingsProvider().ai
        if (needsTranslation(sourceLang, targetLang)) {
            try {
                if (isTranslatable(sourceLang!!, targetLang)) {
                    remote.ensureModelsDownloaded(sourceLang, targetLang)
                }
                return translateChunks(text, sourceLang, targetLang, ModelType.ON_DEVICE)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Without onDeviceOk the on-device error reaches the caller unchanged.
                if (!onDeviceOk) throw e
            }
        }
        // Fallback: AI.
        if (!settingsProvider().ai) throw AiException(
            ErrorKind.SHARED_OFF, "AI translation is switched off"
        )
        return translateChunks(text, sourceLang, targetLang, ModelType.AI)
    }

    companion object {
        private const val ON_DEVICE_DEFAULT_MAX_CHARS = 1200
    }
}
