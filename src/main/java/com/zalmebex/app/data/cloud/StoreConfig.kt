package com.zalmebex.app.data.cloud

import java.net.URLEncoder
import kotlinx.serialization.Serializable

/**
 * The "where to buy a book online" destination.
 *
 * Only HTTPS URLs are ever built. The custom template is restricted to
 * https://…{q} and is rejected if it contains ASCII control characters or
 * any of the characters " ' < > `. Anything else falls back to the Google
 * Play search link.
 */
@Serializable
data class StoreConfig(
    val kind: String = "play", // "play" | "amazon" | "custom"
    val amazonDomain: String = "amazon.com",
    val amazonTag: String = "",
    val template: String = "",
) {
    fun buildSearchUrl(query: String): String {
        // Spaces become %20, not "+"; a literal plus is already %2B, so it survives. Example: "war
        // and peace" becomes war%20and%20peace.
        val encoded = URLEncoder.encode(query.trim(), "UTF-8").replace("+", "%20")
        return when {
            kind == "amazon" && amazonDomain in amazonDomains -> {
                // tagPattern also matches the empty string, so the emptiness check keeps a bare
                // "&tag=" out of the URL.
                val tag = if (amazonTag.matches(tagPattern) && amazonTag.isNotEmpty()) "&tag=$amazonTag" else ""
                "https://www.$amazonDomain/s?k=$encoded&i=stripbooks$tag"
            }
            // Every {q} is replaced; the 300-character cap applies to the template before
            // substitution.
            kind == "custom" && isValidTemplate(template) -> template.replace("{q}", encoded)
            else -> "https://play.google.com/store/search?q=$encoded&c=books"
        }
    }

    companion object {
        // Tags are alphanumeric plus dash, at most 40 chars; anything else is
        // left out of the URL.
        val tagPattern = Regex("^[A-Za-z0-9-]{0,40}$")

        // An unknown domain fails the `in amazonDomains` check and falls back
        // to the Play search, so no arbitrary host is ever built.
        private val amazonDomains = setOf(
            "amazon.com", "amazon.co.uk", "amazon.de", "amazon.fr", "amazon.es",
            "amazon.it", "amazon.ae", "amazon.sa", "amazon.eg", "amazon.ca",
            "amazon.com.br", "amazon.in", "amazon.co.jp",
        )

        /**
         * All four checks must pass; any failure sends the search to the Play fallback.
         */
        private fun isValidTemplate(t: String): Boolean =
            t.startsWith("https://") &&
                t.contains("{q}") &&
                t.length <= 300 &&
                t.none { it.isISOControl() || it in "\"'<>`" }
    }
}
