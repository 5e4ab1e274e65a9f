package app.speech

/**
 * The writing systems SpeechText.detectLanguage counts; on a tie the earlier entry wins.
 * [languages] are those written in the script, [replacement] the one read when the app's
 * language is not among them.
 */
enum class ScriptType(val languages: Set<String>, val replacement: String?) {
    LATIN(emptySet(), null),
    ARABIC(setOf("ar", "fa", "ur", "ps"), "ar"),
    HEBREW(setOf("he", "iw", "yi"), "he"),
    CYRILLIC(setOf("ru", "uk", "bg", "sr", "mk", "be", "kk"), "ru"),
    GREEK(setOf("el"), "el"),
    DEVANAGARI(setOf("hi", "mr", "ne", "sa"), "hi"),
    BENGALI(setOf("bn", "as"), "bn"),
    TAMIL(setOf("ta"), "ta"),
    THAI(setOf("th"), "th"),
    HANGUL(setOf("ko"), "ko"),
    ARMENIAN(setOf("hy"), "hy"),
    GEORGIAN(setOf("ka"), "ka"),
    ETHIOPIC(setOf("am", "ti"), "am"),
    KANA(setOf("ja"), "ja"),
    HAN(setOf("zh", "ja"), "zh"),
    UNKNOWN(emptySet(), null),
}
