/*
 * Maps language codes to each language's own name, using a fixed table whose entries each pair a
 * two-letter ISO code with a three-letter MARC code.
 */
package app.catalog

object LanguageCodes {

    /**
     * Table order matters because both lookups return the first matching entry, and matching is
     * exact and case-sensitive, so "EN" finds nothing.
     */
    val langs = listOf(
        BookLanguage("ar", "ara", "العربية"),
        BookLanguage("en", "eng", "English"),
        BookLanguage("fr", "fre", "Français"),
        BookLanguage("es", "spa", "Español"),
        BookLanguage("de", "ger", "Deutsch"),
        BookLanguage("it", "ita", "Italiano"),
        BookLanguage("pt", "por", "Português"),
        BookLanguage("nl", "dut", "Nederlands"),
        BookLanguage("ru", "rus", "Русский"),
        BookLanguage("zh", "chi", "中文"),
        BookLanguage("ja", "jpn", "日本語"),
        BookLanguage("ko", "kor", "한국어"),
        BookLanguage("tr", "tur", "Türkçe"),
        BookLanguage("fa", "per", "فارسی"),
        BookLanguage("he", "heb", "עברית"),
        BookLanguage("hi", "hin", "हिन्दी"),
        BookLanguage("el", "gre", "Ελληνικά"),
        BookLanguage("la", "lat", "Latina"),
        BookLanguage("pl", "pol", "Polski"),
        BookLanguage("sv", "swe", "Svenska"),
        BookLanguage("da", "dan", "Dansk"),
        BookLanguage("no", "nor", "Norsk"),
        BookLanguage("fi", "fin", "Suomi"),
        BookLanguage("hu", "hun", "Magyar"),
        BookLanguage("cs", "cze", "Čeština"),
        BookLanguage("ro", "rum", "Română"),
        BookLanguage("uk", "ukr", "Українська"),
        BookLanguage("id", "ind", "Bahasa Indonesia"),
        BookLanguage("eo", "epo", "Esperanto")
    )

    fun findByCode(code: String): BookLanguage? =
        langs.firstOrNull { it.iso == code }

    // Looks the code up as an ISO code first, then as a MARC code.
    fun getDisplayName(code: String): String {
        // An unknown code falls back to itself: "ger" misses the ISO lookup and finds "Deutsch" by
        // MARC, while "xx" comes back as "xx".
        return (findByCode(code) ?: langs.firstOrNull { it.marc == code })?.nativeName ?: code
    }
}
