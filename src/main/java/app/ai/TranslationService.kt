package app.ai

import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import java.util.Locale

/** Text translation on ML Kit's on-device models. Translators are cached per
 *  language pair, at most three at a time; eviction closes the evicted client so
 *  its native model is released. */
class TranslationService {

    /**
     * Insertion order only: a cache hit does not move its entry, so the first key is always the
     * oldest created, not the least recently used.
     */
    private val translators = LinkedHashMap<String, Translator>()
    /**
     * Serialises cache access so concurrent callers neither create two clients for one pair nor
     * evict twice.
     */
    private val mutex = Mutex()

    /** True when every supported side of the pair is English or already has its
     *  model on the device. A side ML Kit doesn't support is skipped. */
    suspend fun needsModelDownload(source: String, target: String): Boolean {
        val downloaded = RemoteModelManager.getInstance()
            .getDownloadedModels(TranslateRemoteModel::class.java)
            .await().map { it.language }.toSet()
        // Unsupported sides are dropped, so when neither side normalizes the list is empty and the
        // result is true.
        return listOfNotNull(normalizeLanguage(source), normalizeLanguage(target))
            .all { it == ENGLISH_TAG || it in downloaded }
    }

    /** Downloads both language models if they aren't on the device yet. */
    suspend fun ensureModelsDownloaded(source: String, target: String) {
        // Throws IllegalArgumentException for an unsupported side before any download starts;
        // default conditions allow any network.
        getTranslator(source, target).downloadModelIfNeeded(DownloadConditions.Builder().build()).await()
    }

    /** `text` translated paragraph by paragraph so the original layout survives. */
    suspend fun translateText(text: String, source: String, target: String): String {
        // Resolved even for blank text, so an unsupported pair throws although blank text would
        // return "".
        val translator = getTranslator(source, target)
        // Paragraphs go one at a time, in order. Runs of blank lines collapse to one: "A\n\n\nB"
        // becomes "A'\n\nB'".
        return paragraphSeparator.split(text)
            .map { it.trim() }
            .filter(String::isNotEmpty)
            .map { paragraph -> translator.translate(paragraph).await() }
            .joinToString("\n\n")
    }

    suspend fun getTranslator(source: String, target: String): Translator = mutex.withLock {
        val from = requireNotNull(normalizeLanguage(source)) { "Unsupported language $source" }
        val to = requireNotNull(normalizeLanguage(target)) { "Unsupported language $target" }
        // For example "fr>en": direction matters, so "en>fr" is a separate client.
        val key = "$from>$to"
        translators[key] ?: run {
            // Keep at most three translators: each client holds a native model, so the
            // oldest is evicted and closed to release it.
            if (translators.size >= 3) translators.remove(translators.keys.first())?.close()
            Translation.getClient(
                TranslatorOptions.Builder()
                    .setSourceLanguage(from)
                    .setTargetLanguage(to)
                    .build(),
            )
                .also { translators[key] = it }
        }
    }

    companion object {
        // English is always available, so it never needs a model download.
        const val ENGLISH_TAG = "en"

        /** Blank-line separated paragraphs. */
        val paragraphSeparator = Regex("\n\\s*\n")

        /** Three-letter ISO 639 codes → two-letter codes. A three-letter code outside
         *  this map is not treated as translatable. */
        val languageAliases = mapOf(
            "eng" to "en", "ara" to "ar", "fre" to "fr", "fra" to "fr",
            "spa" to "es", "ger" to "de", "deu" to "de", "ita" to "it",
            "por" to "pt", "dut" to "nl", "nld" to "nl", "rus" to "ru",
            "chi" to "zh", "zho" to "zh", "jpn" to "ja", "kor" to "ko",
            "tur" to "tr", "per" to "fa", "fas" to "fa", "heb" to "he",
            "hin" to "hi", "gre" to "el", "ell" to "el", "pol" to "pl",
            "swe" to "sv", "dan" to "da", "nor" to "no", "fin" to "fi",
            "hun" to "hu", "cze" to "cs", "ces" to "cs", "rum" to "ro",
            "ron" to "ro", "ukr" to "uk", "ind" to "id", "epo" to "eo",
            "cat" to "ca", "lat" to "la",
        )

        /**
         * A BCP-47 code, a three-letter ISO 639 code, or a legacy alias (`in`/`iw`,
         * Norwegian `nb`/`nn`) → the code ML Kit expects, or null when it isn't a
         * supported translation language.
         */
        fun normalizeLanguage(tag: String?): String? {
            val raw = tag?.trim()?.ifEmpty { null } ?: return null
            // Underscores become hyphens so "pt_BR" parses as "pt"; otherwise the ill-formed tag
            // yields an empty language. Region and script are dropped.
            val bcp47 = Locale.forLanguageTag(raw.replace('_', '-')).language.lowercase()
            val normalized = when (bcp47.length) {
                // Locale keeps three-letter codes as they are, so only mapped ones survive.
                3 -> languageAliases[bcp47] ?: return null
                else -> bcp47
            }
            // Locale can report the legacy codes "in" and "iw", so they are mapped back.
            val canonical = when (normalized) {
                "in" -> "id"   // Indonesian
                "iw" -> "he"   // Hebrew
                "nb", "nn" -> "no"   // Norwegian
                else -> normalized
            }
            // Null when ML Kit has no model for the language, including an empty code.
            return TranslateLanguage.fromLanguageTag(canonical)
        }
    }
}
