package app.catalog

import app.images.ImageCacheLoader
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class BookDetailsLoader(private val api: ImageCacheLoader, private val book: Writer, private val language: String) {
    suspend fun load(): WriterInfo {
        // The key includes the language, so each language version of a book is cached separately.
        val key = "${book.id}|$language"
        api.infoCache[key]?.let {
            return it
        }
        val isEnglish = language == "en"
        val title = if (isEnglish) {
            book.wiki
        } else {
            // A failed translation leaves the title null, which skips the localized fetch and goes
            // straight to the English fallback.
            runCatching {
                api.translateTitle(book.wiki, language)
            }.getOrNull()
        }
        var payload = title?.let { localized ->
            runCatching {
                api.fetchSummary(language, localized)
            }.getOrNull()
        }
        // Fall back to the English page when the localized one is unavailable.
        if (payload == null) {
            payload = runCatching {
                api.fetchSummary("en", book.wiki)
            }.getOrNull()
        }
        // The summary's thumbnail wins; the thumbnail cache is consulted only when it has none or
        // both fetches failed.
        val photo = payload?.get("thumbnail")?.jsonObject?.get("source")
            ?.jsonPrimitive?.contentOrNull
            ?: api.thumbnails[book.wiki]
        val bio = payload?.get("extract")?.jsonPrimitive?.contentOrNull?.takeIf {
            it.isNotBlank()
        }
        val pageUrl = payload?.get("content_urls")?.jsonObject?.get("mobile")
            ?.jsonObject?.get("page")?.jsonPrimitive?.contentOrNull
        val tagline = payload?.get("description")?.jsonPrimitive?.contentOrNull?.takeIf {
            it.isNotBlank()
        }
        return WriterInfo(photo, bio, pageUrl, tagline)
            .also {
                // Only results that have a summary text are cached.
                if (bio != null) {
                    api.infoCache[key] = it
                }
            }
    }
}
