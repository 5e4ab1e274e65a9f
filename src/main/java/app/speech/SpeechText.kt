/*
 * Prepares text for Android TextToSpeech and configures the engine to speak it. cleanText strips
 * markdown, links, URLs, emoji and citation marks and expands some abbreviations, carrying an
 * offset table so each output character maps back to an input position. chunkText groups sentences
 * into chunks of at most maxChunk characters, tagging each with a language that detectLanguage
 * infers from the dominant Unicode script and, for Latin text, from common function words.
 * selectVoice takes such a language code and picks an installed voice, falling back to
 * setLanguage, while clampSpeechLength bounds chunk sizes by the engine's limit.
 */
package app.speech

import android.speech.tts.TextToSpeech
import java.lang.Character.UnicodeScript
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no mutable state; every regex and table is built once when the object is first used, so
 * the methods can be called in any order.
 */
internal object SpeechText {

    /** Selects the most specific installed voice we can find for the detected locale, with safe fallback. */
    fun selectVoice(engine: TextToSpeech, language: String, requestedVoiceName: String?): Boolean {
        // If reading the voice list throws, the list is empty, no voice is selected and control
        // drops to the setLanguage fallback.
        val engineVoices = runCatching {
            engine.voices
        }.getOrNull().orEmpty()
        val voices = engineVoices.map { voice ->
            val features = runCatching { voice.features }.getOrNull().orEmpty()
            VoiceInfo(
                name = voice.name,
                locale = voice.locale,
                quality = voice.quality,
                network = voice.isNetworkConnectionRequired,
                installed = !features.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED),
                legacy = "legacySetLanguageVoice" in features ||
                    "-language" in voice.name
            )
        }
        val systemCountry = Locale.getDefault().country
        // "iw" is the legacy code for Hebrew.
        val requestedLanguage = Locale.forLanguageTag(language).language.let { if (it == "iw") "he" else it }
        val installedLanguageVoices = voices.filter {
            it.installed && it.locale.language.let { code -> if (code == "iw") "he" else code } == requestedLanguage
        }
        // A requested name is honoured only if it is installed and speaks the requested language;
        // otherwise the ranking below decides.
        val requestedVoice = requestedVoiceName?.let { name -> installedLanguageVoices.firstOrNull { it.name == name } }
        // Booleans sort false first, so each key prefers voices where it is false. An offline
        // en-US voice of quality 400 beats a network en-GB voice of quality 500, because network
        // is compared before quality.
        val selected = requestedVoice ?: installedLanguageVoices
            .sortedWith(
                compareBy<VoiceInfo>(
                    { it.network },
                    { -it.quality },
                    { it.legacy },
                    { !it.locale.country.equals(systemCountry, true) },
                    {
                        // Prefers voices whose country is listed in REGION_CODES for the language
                        // or equals the country in the passed tag.
                        it.locale.country !in REGION_CODES[requestedLanguage].orEmpty() &&
                            !it.locale.country.equals(Locale.forLanguageTag(language).country, true)
                    },
                    { it.locale.country.isEmpty() },
                    { it.name }
                )
            )
            .firstOrNull()
        if (selected != null) {
            // Maps the chosen VoiceInfo back to the engine's own Voice object; selected came from
            // this list, so a match exists.
            val nativeVoice = engineVoices.first { it.name == selected.name }
            val result = runCatching {
                engine.setVoice(nativeVoice)
            }.getOrDefault(TextToSpeech.ERROR)
            if (result == TextToSpeech.SUCCESS) return true
        }
        // A throwing call counts as LANG_NOT_SUPPORTED; any result other than missing data or
        // unsupported counts as success.
        return when (runCatching { engine.setLanguage(Locale.forLanguageTag(language)) }.getOrDefault(TextToSpeech.LANG_NOT_SUPPORTED)) {
            TextToSpeech.LANG_MISSING_DATA,
            TextToSpeech.LANG_NOT_SUPPORTED -> false
            else -> true
        }
    }

    /** Detects the dominant Unicode script so voice and language stay aligned for global content. */
    fun detectLanguage(text: String, declared: String): String {
        // A blank or unparsable declared tag falls back to "en".
        val appBase = Locale.forLanguageTag(declared).language.ifBlank { "en" }
        // Holds one counter per ScriptType, indexed by ordinal.
        val counts = IntArray(ScriptType.entries.size)
        text.forEach { character ->
            val type = if (!character.isLetter()) null else when (UnicodeScript.of(character.code)) {
                UnicodeScript.LATIN -> ScriptType.LATIN
                UnicodeScript.ARABIC -> ScriptType.ARABIC
                UnicodeScript.HEBREW -> ScriptType.HEBREW
                UnicodeScript.CYRILLIC -> ScriptType.CYRILLIC
                UnicodeScript.GREEK -> ScriptType.GREEK
                UnicodeScript.DEVANAGARI -> ScriptType.DEVANAGARI
                UnicodeScript.BENGALI -> ScriptType.BENGALI
                UnicodeScript.TAMIL -> ScriptType.TAMIL
                UnicodeScript.THAI -> ScriptType.THAI
                UnicodeScript.HAN -> ScriptType.HAN
                UnicodeScript.HIRAGANA, UnicodeScript.KATAKANA -> ScriptType.KANA
                UnicodeScript.HANGUL -> ScriptType.HANGUL
                UnicodeScript.ARMENIAN -> ScriptType.ARMENIAN
                UnicodeScript.GEORGIAN -> ScriptType.GEORGIAN
                UnicodeScript.ETHIOPIC -> ScriptType.ETHIOPIC
                else -> ScriptType.UNKNOWN
            }
            type?.let { counts[it.ordinal]++ }
        }
        // Japanese text mixes kanji with kana; a noticeable kana share makes the whole run Japanese.
        if (counts[ScriptType.KANA.ordinal] > 0 && counts[ScriptType.KANA.ordinal] * 5 >= counts[ScriptType.HAN.ordinal]) {
            counts[ScriptType.KANA.ordinal] += counts[ScriptType.HAN.ordinal]
            counts[ScriptType.HAN.ordinal] = 0
        }
        // maxByOrNull keeps the first maximum, so ties go to the earlier ScriptType entry; an
        // all-zero count yields UNKNOWN.
        val dominant = counts.indices.maxByOrNull { counts[it] }?.takeIf { counts[it] != 0 }
            ?.let(ScriptType.entries::get) ?: ScriptType.UNKNOWN
        if (dominant == ScriptType.UNKNOWN) return appBase
        if (dominant == ScriptType.LATIN) return detectLatinLanguage(text, appBase)
        // Han without enough kana reads as Chinese unless the declared language is already
        // Japanese or Chinese.
        if (dominant == ScriptType.HAN) return if (appBase == "ja" || appBase == "zh") appBase else "zh"
        return when {
            // The declared language wins when the dominant script covers it; otherwise the
            // script's replacement is used, or the declared language if there is none.
            appBase in dominant.languages -> appBase
            else -> dominant.replacement ?: appBase
        }
    }

    /** Guesses a Latin-script language by counting common function words. */
    private fun detectLatinLanguage(text: String, appLanguage: String): String {
        val tokens = text.lowercase(Locale.ROOT).wordTokens()
        // Fewer than four words give no Latin guess.
        val detected = if (tokens.size < 4) {
            null
        } else {
            val scores = STOP_WORDS.mapValues { (_, words) -> tokens.count(words::contains) }
            val ranked = scores.entries.sortedByDescending(Map.Entry<String, Int>::value)
            val best = ranked[0]
            val second = ranked.getOrNull(1)?.value ?: 0
            // The winner needs at least 2 hits and double the runner-up: en 4 / fr 2 passes, en 3
            // / fr 2 does not. Equal scores keep STOP_WORDS order because the sort is stable.
            best.key.takeIf { best.value >= 2 && best.value >= second * 2 }
        }
        // A declared language in a non-Latin script cannot describe Latin text, so the guess or
        // English is used.
        if (appLanguage !in LATIN_LANGUAGES && appLanguage in SCRIPT_LANGUAGES) return detected ?: "en"
        if (detected == null || detected == appLanguage) return appLanguage
        val meaningful = text.lowercase(Locale.ROOT).wordTokens()
        val detectedHits = meaningful.count { it in STOP_WORDS[detected].orEmpty() }
        val appHits = meaningful.count { it in STOP_WORDS[appLanguage].orEmpty() }
        // Switching away from the declared language needs at least 3 hits and more than twice its
        // own plus one. With fr declared, en at 5 hits and fr at 2, 5 >= 5 switches to en; with fr
        // at 3, 5 < 7 keeps fr.
        return appLanguage.takeIf { detectedHits < 3 || detectedHits < appHits * 2 + 1 } ?: detected
    }

    private fun String.wordTokens(): List<String> = WORD_PATTERN.findAll(this).map(MatchResult::value).toList()

    private val SCRIPT_LANGUAGES = ScriptType.entries.flatMap(ScriptType::languages).toSet()
    private val LATIN_LANGUAGES = setOf(
        "en", "fr", "es", "de", "it", "pt", "nl", "ca", "ro", "pl", "cs", "sk", "sv",
        "da", "no", "nb", "fi", "hu", "tr", "id", "ms", "vi", "la", "eo", "hr", "sl",
        "sq", "et", "lv", "lt", "is", "ga", "cy", "tl", "sw", "az", "uz"
    )
    private val STOP_WORDS = mapOf(
        "en" to setOf("the", "and", "of", "to", "is", "was", "that", "with", "for", "his", "her", "it", "you", "not", "but", "this", "have", "are", "he", "she", "they", "be", "at", "which"),
        "fr" to setOf("le", "la", "les", "et", "des", "est", "une", "un", "du", "que", "qui", "dans", "pas", "pour", "sur", "avec", "il", "elle", "ce", "au", "ne", "je", "vous", "nous"),
        "es" to setOf("el", "los", "las", "y", "del", "que", "es", "una", "por", "con", "para", "como", "pero", "su", "se", "lo", "al", "más", "muy", "yo", "está", "fue"),
        "de" to setOf("der", "die", "das", "und", "ist", "nicht", "ein", "eine", "zu", "den", "mit", "sich", "auf", "ich", "er", "sie", "es", "dem", "auch", "war", "wie", "von"),
        "it" to setOf("il", "lo", "gli", "di", "che", "è", "e", "non", "per", "una", "con", "sono", "della", "del", "si", "ma", "come", "anche", "mi", "nel", "alla"),
        "pt" to setOf("o", "os", "as", "e", "do", "da", "não", "que", "uma", "um", "com", "para", "em", "se", "mais", "ele", "ela", "foi", "dos", "das"),
        "nl" to setOf("de", "het", "een", "en", "van", "niet", "is", "dat", "zijn", "ik", "op", "met", "voor", "hij", "ze", "maar", "ook", "aan")
    )

    /**
     * Letters and apostrophes form one word, so "c'est" stays a single token.
     */
    private val WORD_PATTERN = Regex("[\\p{L}']+")

    private val REGION_CODES = mapOf(
        "ar" to listOf("XA", "SA", "MA", "AE"), "en" to listOf("US", "GB"), "fr" to listOf("FR"),
        "es" to listOf("ES", "US", "MX"), "de" to listOf("DE"), "it" to listOf("IT"), "pt" to listOf("BR", "PT")
    )

    /** Limits a chunk to the engine's maximum input length, never going below 80 characters. */
    fun clampSpeechLength(candidate: Int): Int {
        // Uses 4000 when the engine limit cannot be read.
        val engineMaximum = runCatching { TextToSpeech.getMaxSpeechInputLength() }.getOrDefault(4000)
        // The floor is applied last, so it wins: a candidate of 20 becomes 80, even if the engine
        // limit is below 80.
        return candidate
            .coerceAtMost(engineMaximum)
            .coerceAtLeast(80)
    }

    /** Preserves readable prose by removing markdown scaffolding instead of speaking symbols or URLs character by character. */
    fun cleanText(text: String, locale: String?): OffsetMappedText {
        // Starts from an identity offset table with one entry per character plus one for the end
        // position. LINK runs before URL, because URL would otherwise strip the link target and
        // leave a form LINK no longer matches.
        var result = OffsetMappedText(text, IntArray(text.length + 1) { it }).replace(INVISIBLE_CHARS, "")
            .replace(EMOJI, " ")
            .replace(CODE_FENCE, " ")
            .replace(LINK, "$1")
            .replace(URL, " ")
            .replace(BRACKET_NOTE, "")
            .replace(HORIZONTAL_RULE, " ")
            .replace(HEADING, "")
            .replace(QUOTE, "")
            .replace(BULLET, "")
            .replace(CITATION, "")
            .replace(MARKDOWN_MARKERS, "")
            .replace(UNDERSCORE_EMPHASIS, "")
            .replace(TATWEEL, "")
            .replace(QURANIC_MARK, "")
        ARABIC_HONORIFICS.forEach { (pattern, replacement) ->
            result = result.replaceMatches(pattern) { replacement }
        }
        val baseLocale = locale?.let { Locale.forLanguageTag(it).language }
        // LIBRA, LIBRΛ and Libra as whole words are all spoken as "Libra".
        result = result.replaceMatches(LIBRA_TERM) { if (baseLocale == "it") "Libra" else "Libra" }
        // Only the locale's base language selects an abbreviation list; locales without one get no
        // expansion.
        baseLocale?.let(ABBREVIATIONS::get)?.forEach { (pattern, replacement) ->
            result = result.replaceMatches(pattern) { replacement }
        }
        when (baseLocale) {
            "ar", "fa", "ur" -> {
                result = result // Arabic comma separates clauses; a decimal-separator guard keeps numbers intact.
                    .replaceMatches(ARABIC_COMMA) { "،" }
                    .replaceMatches(ARABIC_QUESTION) { "؟" } // Normalizes the Arabic question mark.
                    .replaceMatches(ARABIC_SEMICOLON) { "؛" } // Normalizes the Arabic semicolon.
                    .replaceMatches(ARABIC_PUNCT_SPACE) { "${it.groupValues[1]} " } // Adds one TTS-friendly space.
            }
        }
        val spaced = result.replace(MULTI_SPACE, " ").replace(BLANK_LINES, "\n\n") // Compresses artificial vertical whitespace.
            .replace(SINGLE_NEWLINE, " ").replace(SPACE_BEFORE_PUNCT, "$1")
        val spacedText = spaced.text
        var end = spacedText.length
        var start = 0
        // Trims by hand instead of calling trim() so start and end can also slice the offset
        // table, keeping it one entry longer than the text.
        while (start < end && spacedText[start].isWhitespace()) start++
        while (end > start && spacedText[end - 1].isWhitespace()) end--
        return OffsetMappedText(spacedText.substring(start, end), IntArray(end - start + 1) { spaced.offsets[start + it] })
    }

    /**
     * Adjacent sentences with the same detected language are joined by one space while the result
     * fits. With maxChunk 100, a 60-character chunk plus a 39-character sentence gives 60 + 1 + 39
     * = 100 and merges.
     */
    fun chunkText(maxChunk: Int, text: String, defaultLanguage: String): ArrayList<Pair<String, String>> {
        val merged = ArrayList<Pair<String, String>>()
        SpeechText2.splitSentences(text, maxChunk).forEach { sentence ->
            val language = detectLanguage(sentence, defaultLanguage)
            val previous = merged.lastOrNull()
            if (previous?.second == language && previous.first.length + 1 + sentence.length <= maxChunk) {
                merged[merged.lastIndex] = (previous.first + ' ' + sentence) to language
            } else {
                merged += sentence to language
            }
        }
        return merged
    }

    /**
     * Removes only the fence and its language tag; the code inside stays and is spoken.
     */
    private val CODE_FENCE = Regex("```[a-zA-Z0-9_-]*")
    private val LINK = Regex("!?\\[([^\\]\\n]{1,200})]\\((?:[^)\\s]{1,500})\\)")
    private val HEADING = Regex("(?m)^[ \\t]{0,3}#{1,6}[ \\t]*")
    private val QUOTE = Regex("(?m)^[ \\t]*>+[ \\t]?")
    private val BULLET = Regex("(?m)^[ \\t]*[-*+•][ \\t]+")
    /**
     * Matches a line made only of three or more of one character among -, *, _ or =.
     */
    private val HORIZONTAL_RULE = Regex("(?m)^[ \\t]*([-*_=])\\1{2,}[ \\t]*$")
    /**
     * Covers bracketed references such as [3], [2–5] or [1, 4] in Western or Arabic-Indic digits,
     * single lowercase letters, short roman numerals, asterisks, daggers, and caret notes like
     * ^12.
     */
    private val CITATION = Regex("\\[(?:[0-9٠-٩]{1,4}(?:[ \\t]*[,–-][ \\t]*[0-9٠-٩]{1,4}){0,5}|[a-z]|[ivxlc]{1,6}|\\*{1,3}|†|‡)]|\\^\\d{1,3}\\b")
    private val BRACKET_NOTE = Regex("\\[(?:citation needed|clarification needed|which\\?|when\\?|by whom\\?|according to whom\\?)]|【[^】\\n]{0,80}】", RegexOption.IGNORE_CASE)
    private val URL = Regex("(?<![\\p{L}\\p{N}@])(?:https?://|www\\.)[^\\s<>\"'«»]*[^\\s<>\"'«».,;:!?،؛؟)\\]]")
    /**
     * A run of pictographs, variation selectors or keycap marks becomes a single space.
     */
    private val EMOJI = Regex("(?:[\\x{1F000}-\\x{1FAFF}]|[\\x{2600}-\\x{27BF}]|[\\x{2B00}-\\x{2BFF}]|[\\x{E0020}-\\x{E007F}]|\\x{FE0F}|\\x{20E3})+")
    private val INVISIBLE_CHARS = Regex("[\\u200B\\u200D\\u200E\\u200F\\u061C\\u202A-\\u202E\\u2066-\\u2069\\uFEFF]")
    private val QURANIC_MARK = Regex("[\\u06D6-\\u06DE\\u06E9]")
    /**
     * The lookahead leaves a comma alone before a digit, such as a comma between an Arabic word
     * and a following number.
     */
    private val ARABIC_COMMA = Regex("(?<=[\\u0621-\\u0652\\u0670-\\u06D3\\u06FA-\\u06FF])[ \\t]*,(?![0-9٠-٩])")
    private val ARABIC_QUESTION = Regex("(?<=[\\u0621-\\u0652\\u0670-\\u06D3\\u06FA-\\u06FF])[ \\t]*\\?")
    private val ARABIC_SEMICOLON = Regex("(?<=[\\u0621-\\u0652\\u0670-\\u06D3\\u06FA-\\u06FF])[ \\t]*;")
    private val ARABIC_PUNCT_SPACE = Regex("([،؛؟])(?=\\p{L})") // Arabic punctuation directly followed by a letter.
    private val MARKDOWN_MARKERS = Regex("[*`#~]+")
    /**
     * Strips underscores only at word edges, so "_word_" becomes "word" while snake_case keeps its
     * inner underscore.
     */
    private val UNDERSCORE_EMPHASIS = Regex("(?<![\\p{L}\\p{N}])_+|_+(?![\\p{L}\\p{N}])")
    private val TATWEEL = Regex("ـ+")
    private val MULTI_SPACE = Regex("[ \\t\\u00A0\\u202F\\u2009\\u200A\\u3000]+")
    private val BLANK_LINES = Regex("\\s*\\n\\s*\\n\\s*")
    private val SINGLE_NEWLINE = Regex("(?<!\\n)[ \\t]*\\n[ \\t]*(?!\\n)")
    private val SPACE_BEFORE_PUNCT = Regex(" +([,.;:!?،؛؟])")

    private val ABBREVIATION_TABLE: Map<String, List<Pair<String, String>>> = mapOf(
        "en" to listOf("e.g." to "for example", "i.e." to "that is", "etc." to "et cetera", "vs." to "versus", "approx." to "approximately"),
        "fr" to listOf("p. ex." to "par exemple", "c.-à-d." to "c'est-à-dire", "etc." to "et cetera"),
        "es" to listOf("p. ej." to "por ejemplo", "etc." to "etcétera", "Ud." to "usted", "Uds." to "ustedes"),
        "de" to listOf("z. B." to "zum Beispiel", "z.B." to "zum Beispiel", "d. h." to "das heißt", "d.h." to "das heißt", "usw." to "und so weiter", "bzw." to "beziehungsweise"),
        "it" to listOf("ad es." to "ad esempio", "ecc." to "eccetera")
    )
    /**
     * Each literal must not follow a letter, and must not precede one when it ends in a letter;
     * literals ending in a period get no trailing guard.
     */
    private val ABBREVIATIONS = ABBREVIATION_TABLE.mapValues { (_, replacements) ->
        replacements.map { (literal, replacement) ->
            Regex("(?<![\\p{L}])" + Pattern.quote(literal) + (if (literal.last().isLetter()) "(?![\\p{L}])" else "")) to replacement
        }
    }

    private val LIBRA_TERM = Regex("(?<!\\p{L})(?:LIBR[ΛA]|Libra)(?!\\p{L})")
    private val ARABIC_HONORIFICS = listOf( // Expands presentation-form ligatures into their words.
        Regex("\uFDFA") to "صلى الله عليه وسلم",
        Regex("\uFDFB") to "جل جلاله",
        Regex("\uFDF2") to "الله"
    )
}
