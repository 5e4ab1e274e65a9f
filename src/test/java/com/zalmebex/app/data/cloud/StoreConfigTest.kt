/*
 * Plain JUnit checks of StoreConfig.buildSearchUrl: an Amazon search on an allowed domain that
 * carries the tag, and a fall back to the Play Books search in `play` when a domain, template or
 * scheme is refused.
 */
package com.zalmebex.app.data.cloud

import org.junit.Assert.assertEquals
import org.junit.Test

class StoreConfigTest {
    /**
     * The URL a refused config returns; spaces in the query appear as %20.
     */
    private val play = "https://play.google.com/store/search?q=war%20and%20peace&c=books"

    @Test
    fun buildsAmazonSearchOnAnAllowedDomainWithTheTag() {
        // The query is trimmed and its spaces are encoded as %20, not "+", and i=stripbooks limits
        // the search to books.
        val url = StoreConfig(kind = "amazon", amazonDomain = "amazon.de", amazonTag = "libra-21").buildSearchUrl(" war and peace ")
        assertEquals("https://www.amazon.de/s?k=war%20and%20peace&i=stripbooks&tag=libra-21", url)
    }

    @Test
    fun unlistedDomainBadTagAndUnsafeTemplateAreRefused() {
        assertEquals(play, StoreConfig(kind = "amazon", amazonDomain = "evil.example").buildSearchUrl("war and peace"))
        assertEquals(
            "https://www.amazon.com/s?k=war%20and%20peace&i=stripbooks",
            StoreConfig(kind = "amazon", amazonTag = "x&y").buildSearchUrl("war and peace"),
        )
        // A "<" in the template is refused, and so is plain http on the next line; only the https
        // template below has {q} filled in.
        assertEquals(play, StoreConfig(kind = "custom", template = "https://shop.test/?q={q}<").buildSearchUrl("war and peace"))
        assertEquals(play, StoreConfig(kind = "custom", template = "http://shop.test/?q={q}").buildSearchUrl("war and peace"))
        assertEquals(
            "https://shop.test/?q=war%20and%20peace",
            StoreConfig(kind = "custom", template = "https://shop.test/?q={q}").buildSearchUrl("war and peace"),
        )
    }
}
