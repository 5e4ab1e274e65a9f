/*
 * Appends a lang parameter from the device's first locale to a URL, with English for unlisted
 * languages.
 */
package app.auth

import android.content.Context

fun appendLanguageParam(context: Context, url: String): String {
    val language = context.resources.configuration.locales.get(0).language
    // Unsupported locales fall back to English.
    val code = if (!listOf("en", "ar", "fr", "es", "de", "it").contains(language)) "en" else language
    // Example: "a?b=1" with French gives "a?b=1&lang=fr".
    val sep = if ('?' in url) '&' else '?'
    return "$url${sep}lang=$code"
}
