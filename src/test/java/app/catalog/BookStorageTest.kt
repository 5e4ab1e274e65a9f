/*
 * Robolectric tests of BookStorage and BookImporter against a database from DatabaseFactory and a
 * MockWebServer that answers for every remote host. Imports read EPUBs built in memory by epub()
 * and opened as file URIs, while catalog books come from book(). Each test checks the stored row
 * through the DAO and the files under bookDir or epubFile.
 */
package app.catalog

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.books.db.DatabaseFactory
import app.di.EpubReader
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookStorageTest {
    private val app = ApplicationProvider.getApplicationContext<LibraApp>()
    /**
     * allowMainThreadQueries lets the DAO calls in these runBlocking tests run on the test thread.
     */
    private val db = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").allowMainThreadQueries().build()
    private val server = MockWebServer()
    // Sends every host to the local server, the host kept as the first path segment.
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val url = chain.request().url
        chain.proceed(chain.request().newBuilder().url(server.url("/${url.host}${url.encodedPath}")).build())
    }.build()
    /**
     * The mirror list has three entries, so when every mirror fails the failing-download test
     * expects exactly three requests.
     */
    private val storage = BookStorage(app, db, client) { listOf("direct", "pglaf", "original") }

    @After fun close() {
        db.close()
        server.shutdown()
    }

    /**
     * The two authors A and B let the keep test check that they are stored joined as "A, B"; only
     * the download tests set epubUrl.
     */
    private fun book(id: String, epubUrl: String? = null) = CatalogBook(
        id, BookSource.GUTENBERG, "Title", listOf("A", "B"), emptyList(), null, BookAvailability.DOWNLOAD, epubUrl = epubUrl,
    )

    /**
     * The row takes title and author from the OPF metadata, cuts the language fr-CA down to fr and
     * marks the book LOCAL; the archive is also unpacked under epubFile.
     */
    @Test fun importsAnEpubWithItsMetadata() = runBlocking {
        val file = File(app.cacheDir, "picked.epub").apply { writeBytes(epub()) }
        val entity = BookImporter(storage, Uri.fromFile(file)).import()
        val stored = db.bookDao().findById(entity.id)!!
        assertEquals(listOf("Tiny Tales", "Ann Author", "fr", "epub", "LOCAL"), listOf(stored.title, stored.author, stored.language, stored.format, stored.source))
        assertTrue(File(stored.filePath!!).isFile)
        assertTrue(File(storage.epubFile(entity.id), "META-INF/container.xml").isFile)
    }

    // EPUB 3 items may list several properties, and a nav anchor may wrap its title in markup.
    @Test fun readsTheCoverAndChapterTitlesOfAnEpub3() = runBlocking {
        // A span splits the anchor text, yet the expected chapter title is the joined text
        // "Chapter One".
        val nav = """<html><body><nav><ol><li><a href="c1.xhtml"><span>Chapter</span> One</a></li></ol></nav></body></html>"""
        val items = """<item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav scripted"/>""" +
            """<item id="cover" href="cover.svg" media-type="image/svg+xml" properties="cover-image svg"/>"""
        val file = File(app.cacheDir, "picked.epub").apply { writeBytes(epub(items, mapOf("nav.xhtml" to nav, "cover.svg" to "<svg/>"))) }
        val entity = BookImporter(storage, Uri.fromFile(file)).import()
        // The href cover.svg is resolved against the OPF's folder, so the stored URL ends in
        // /OEBPS/cover.svg.
        assertTrue(db.bookDao().findById(entity.id)!!.coverUrl!!.endsWith("/OEBPS/cover.svg"))
        assertEquals(listOf("Chapter One"), EpubReader.readEpub(storage.epubFile(entity.id)).sections.map { it.title })
    }

    /**
     * Plain text is neither a ZIP nor a PDF, so import fails with "Unsupported file" and leaves no
     * row behind.
     */
    @Test fun rejectsAFileThatIsNeitherZipNorPdf() = runBlocking {
        val file = File(app.cacheDir, "notes.txt").apply { writeText("plain text") }
        assertEquals("Unsupported file", runCatching { BookImporter(storage, Uri.fromFile(file)).import() }.exceptionOrNull()?.message)
        assertTrue(db.bookDao().all().first().isEmpty())
    }

    /**
     * A progress of 1.2 is stored as 1, the locator is kept as given, and the opening time is
     * stamped.
     */
    @Test fun savesProgressClampedWithItsLocator() = runBlocking {
        storage.syncEntry(book("gutenberg:1"), true)
        storage.updateProgress("gutenberg:1", 1.2f, "p:9")
        val stored = db.bookDao().findById("gutenberg:1")!!
        assertEquals(1f, stored.progress)
        assertEquals("p:9", stored.locator)
        assertTrue(stored.lastOpenedAt != null)
    }

    /**
     * syncEntry with false on an unknown id adds nothing; with true it adds a favorite row that
     * carries the catalog source.
     */
    @Test fun keepingAndUnkeepingABook() = runBlocking {
        storage.syncEntry(book("gutenberg:2"), false)
        assertNull(db.bookDao().findById("gutenberg:2"))
        storage.syncEntry(book("gutenberg:2"), true)
        val kept = db.bookDao().findById("gutenberg:2")!!
        assertEquals(listOf("A, B", "GUTENBERG", true), listOf(kept.author, kept.source, kept.favorite))
        // Unkept and never downloaded: the row goes.
        storage.syncEntry(book("gutenberg:2"), false)
        assertNull(db.bookDao().findById("gutenberg:2"))
    }

    /**
     * syncBookLocally treats the two kinds differently: a local import loses its row and its
     * folder, while a kept catalog book keeps its row and favorite flag and has format and
     * filePath cleared.
     */
    @Test fun removingLocalFilesKeepsOnlyKeptCatalogRows() = runBlocking {
        val file = File(app.cacheDir, "picked.epub").apply { writeBytes(epub()) }
        val imported = BookImporter(storage, Uri.fromFile(file)).import()
        storage.syncEntry(book("gutenberg:3"), true)
        // Marks the catalog row as downloaded, so that syncBookLocally has a format and a path to
        // clear.
        db.bookDao().upsert(db.bookDao().findById("gutenberg:3")!!.copy(format = "epub", filePath = "x"))
        storage.syncBookLocally(imported.id)
        storage.syncBookLocally("gutenberg:3")
        assertNull(db.bookDao().findById(imported.id))
        assertFalse(storage.bookDir(imported.id).exists())
        assertEquals(listOf(null, null, true), db.bookDao().findById("gutenberg:3")!!.let { listOf(it.format, it.filePath, it.favorite) })
    }

    @Test fun downloadFallsBackAcrossMirrors() = runBlocking {
        val paths = mutableListOf<String>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path!!
                // Only requests routed to the gutenberg.pglaf.org host get the EPUB and every
                // other host answers 503, so the first mirror fails and the second one succeeds.
                return if (request.path!!.startsWith("/gutenberg.pglaf.org/")) {
                    MockResponse().setBody(Buffer().write(epub()))
                } else MockResponse().setResponseCode(503)
            }
        }
        storage.syncEntry(book("gutenberg:84"), true)
        val percents = mutableListOf<Int>()
        // The ebooks URL for book 84 with epub3.images becomes the path
        // cache/epub/84/pg84-images-3.epub on each mirror, as the recorded paths show.
        val entity = storage.syncBook(book("gutenberg:84", "https://www.gutenberg.org/ebooks/84.epub3.images")) { percents += it }
        assertEquals(
            listOf("/www.gutenberg.org/cache/epub/84/pg84-images-3.epub", "/gutenberg.pglaf.org/cache/epub/84/pg84-images-3.epub"),
            paths,
        )
        assertEquals(100, percents.last())
        val stored = db.bookDao().findById("gutenberg:84")!!
        // The title stays the catalog's "Title" rather than the EPUB's "Tiny Tales", while the
        // language fr comes from the downloaded EPUB.
        assertEquals(listOf("Title", "fr", "epub", entity.filePath), listOf(stored.title, stored.language, stored.format, stored.filePath))
        // The download keeps the book kept.
        assertTrue(stored.favorite)
        assertFalse(File(storage.bookDir("gutenberg:84"), "book.epub.part").exists())
    }

    /**
     * Every mirror answers 404, so the error carries that status, each of the three mirrors got
     * one request, and no book folder is left.
     */
    @Test fun downloadFailsWithTheLastErrorWhenNoMirrorAnswers() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404)
        }
        val error = runCatching { storage.syncBook(book("gutenberg:85", "https://www.gutenberg.org/ebooks/85.epub3.images")) {} }.exceptionOrNull()
        assertEquals("HTTP 404", error?.message)
        assertEquals(3, server.requestCount)
        assertFalse(storage.bookDir("gutenberg:85").exists())
    }
}

/** A one-chapter EPUB, "Tiny Tales" by Ann Author in fr-CA; [items] and [files] add to its manifest and folder. */
internal fun epub(items: String = "", files: Map<String, String> = emptyMap()): ByteArray = ByteArrayOutputStream().also { bytes ->
    ZipOutputStream(bytes).use { zip ->
        fun put(name: String, text: String) = zip.run { putNextEntry(ZipEntry(name)); write(text.toByteArray()); closeEntry() }
        // The mimetype entry is written first, where the EPUB container layout places it.
        put("mimetype", "application/epub+zip")
        // container.xml names OEBPS/content.opf as the package document, so manifest hrefs resolve
        // under OEBPS/.
        put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""")
        put("OEBPS/content.opf", """<package xmlns="http://www.idpf.org/2007/opf" xmlns:dc="http://purl.org/dc/elements/1.1/">
            <metadata><dc:title>Tiny Tales</dc:title><dc:creator>Ann Author</dc:creator><dc:language>fr-CA</dc:language></metadata>
            <manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/>$items</manifest>
            <spine><itemref idref="c1"/></spine></package>""")
        put("OEBPS/c1.xhtml", "<html><body><p>Once.</p></body></html>")
        // Extra files are put beside the OPF under OEBPS/, to match hrefs such as nav.xhtml or
        // cover.svg.
        files.forEach { (name, text) -> put("OEBPS/$name", text) }
    }
}.toByteArray()
