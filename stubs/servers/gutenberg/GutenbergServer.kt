// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package gutenberg

import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer

/**
 * Stand-in for the EPUB downloads of Project Gutenberg and its mirrors (the host first, as
 * RequestInterceptor sends it): /www.gutenberg.org/ebooks/{id}.epub3.images and
 * /{www.gutenberg.org or gutenberg.pglaf.org}/cache/epub/{id}/pg{id}-images-3.epub. Each answer is
 * an EPUB built for the book in [books] (mimetype, container.xml, an OPF with its title, author and
 * language, one chapter), sent in slices of 256 bytes every 200 ms; an unknown id or path is 404, and a host in [down] answers 503 and closes the connection.
 */
class GutenbergServer(
    val books: Map<Int, Triple<String, String, String>> = DEFAULT,
    val down: MutableSet<String> = mutableSetOf(),
) : Dispatcher() {
    /** Whether the EPUBs are sent in slices; a test that waits for a whole download may send them at once. */
    @Volatile var sliced = true

    private val paths = listOf(
        Regex("/(www\\.gutenberg\\.org)/ebooks/(\\d+)\\.epub3\\.images"),
        Regex("/(www\\.gutenberg\\.org|gutenberg\\.pglaf\\.org)/cache/epub/(\\d+)/pg\\2-images-3\\.epub"),
    )

    override fun dispatch(request: RecordedRequest): MockResponse {
        val match = paths.firstNotNullOfOrNull { it.matchEntire(request.requestUrl!!.encodedPath) } ?: return MockResponse().setResponseCode(404)
        if (match.groupValues[1] in down) return MockResponse().setResponseCode(503).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END)
        val (title, author, lang) = books[match.groupValues[2].toInt()] ?: return MockResponse().setResponseCode(404)
        // Sent in slices, as over a slow link, so a download's progress can be seen.
        return MockResponse().setHeader("Content-Type", "application/epub+zip").setBody(Buffer().write(epub(title, author, lang)))
            .apply { if (sliced) throttleBody(256, 200, TimeUnit.MILLISECONDS) }
    }

    private fun epub(title: String, author: String, lang: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            // The mimetype entry comes first and uncompressed, as EPUB asks.
            val mimetype = "application/epub+zip".toByteArray()
            zip.putNextEntry(ZipEntry("mimetype").apply { method = ZipEntry.STORED; size = mimetype.size.toLong(); crc = CRC32().apply { update(mimetype) }.value })
            zip.write(mimetype)
            fun file(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
            file("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
            file("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">$title</dc:identifier><dc:title>$title</dc:title><dc:creator>$author</dc:creator><dc:language>$lang</dc:language></metadata><manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/></spine></package>""")
            file("OEBPS/c1.xhtml", """<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>$title</title></head><body><h1>$title</h1><p>$author</p></body></html>""")
        }
        return out.toByteArray()
    }

    companion object {
        val DEFAULT = mapOf(
            1342 to Triple("Pride and Prejudice", "Austen, Jane", "en"),
            2701 to Triple("Moby Dick; Or, The Whale", "Melville, Herman", "en"),
            17989 to Triple("Le comte de Monte-Cristo, Tome I", "Dumas, Alexandre", "fr"),
        )
    }
}
