/*
 * Loads writer details from a MockWebServer run by WikipediaServer and checks the summary picked
 * for the reader's language, the English fallback and the cache entry.
 */
package app.catalog

import app.actions.RequestInterceptor
import app.images.ImageCacheLoader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import wikipedia.WikipediaServer

class WriterPagesTest {
    private val server = MockWebServer().apply { dispatcher = WikipediaServer(); start() }
    private val wiki = ImageCacheLoader().apply { httpClient = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build() }

    /**
     * Points libra.stubs at the local server when the test class is built, before any load runs.
     */
    init { System.setProperty("libra.stubs", server.url("/").toString()) }

    @After fun close() {
        server.shutdown()
    }

    /**
     * The same name fills all three wiki fields of the Writer.
     */
    private fun writer(id: String, wiki: String) = Writer(id, wiki, wiki, wiki, 1800, null, "", "", "")

    @Test fun summaryInTheReadersLanguageElseInEnglish() = runBlocking {
        val german = BookDetailsLoader(wiki, writer("austen", "Jane Austen"), "de").load()
        assertEquals("Jane Austen war eine englische Schriftstellerin.", german.bio)
        assertEquals("https://de.m.wikipedia.org/wiki/Jane_Austen", german.pageUrl)
        // No Arabic page summary: the English one stands in.
        val melville = BookDetailsLoader(wiki, writer("melville", "Herman Melville"), "ar").load()
        assertEquals("American novelist (1819–1891)", melville.description)
        // The result is cached under the writer id and the language joined by a bar.
        assertEquals(melville, wiki.infoCache["melville|ar"])
    }
}
