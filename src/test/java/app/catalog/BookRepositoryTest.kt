/*
 * Tests BookRepository's two catalogs: the Gutenberg index, loaded from an asset TSV into the
 * database and searched there, and Open Library search, answered by a MockWebServer running
 * OpenLibraryServer through libra.stubs. withIndex makes a context whose assets come from a small
 * zip written on the fly, so each test loads its own index text. The Gutenberg tests cover prefix
 * search, language filters, the result cache, falling back to fewer terms and browsing by
 * category. The Open Library tests check how each result becomes a book with its availability,
 * EPUB link, cover and language codes.
 */
package app.catalog

import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.test.core.app.ApplicationProvider
import app.actions.RequestInterceptor
import app.books.db.DatabaseFactory
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import openlibrary.OpenLibraryServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<LibraApp>()
    private val db = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").allowMainThreadQueries().build()
    private val server = MockWebServer().apply { dispatcher = OpenLibraryServer(); start() }
    private val repository = BookRepository(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())

    init { System.setProperty("libra.stubs", server.url("/").toString()) }

    @After fun close() {
        db.close()
        server.shutdown()
    }

    /** The app's context with one asset, gutenberg_index.tsv, holding [tsv]. */
    private fun withIndex(tsv: String) = object : ContextWrapper(app) {
        private val assets = AssetManager::class.java.getDeclaredConstructor().newInstance().also {
            val apk = File(app.cacheDir, "index.apk")
            // The entry sits under assets/ because an added asset path serves files from that
            // folder.
            ZipOutputStream(apk.outputStream()).use { zip -> zip.putNextEntry(ZipEntry("assets/gutenberg_index.tsv")); zip.write(tsv.toByteArray()) }
            AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(it, apk.path)
        }
        override fun getAssets() = assets
    }

    @Test fun searchesTheBundledGutenbergIndexOffline() = runBlocking {
        // Tab-separated id, title, languages, author and a number; the line bad line has no tabs
        // and is skipped, so three rows remain.
        val index = "1342\tPride and Prejudice\ten\tAusten, Jane\t0\n84\tFrankenstein\ten,fr\tShelley, Mary\t4\nbad line\n17989\tLe comte de Monte-Cristo\tfr\tDumas, Alexandre\t2\n"
        repository.loadCatalog(withIndex(index), db.gutenbergRepository())
        assertEquals(3, db.gutenbergRepository().count())

        // pride* is a prefix match; the id gains the gutenberg: prefix and the EPUB link is built
        // from the number.
        val books = repository.fetchBooks(db.gutenbergRepository(), "pride*", "", 10)
        assertEquals(listOf("gutenberg:1342"), books.map { it.id })
        assertEquals("https://www.gutenberg.org/ebooks/1342.epub3.images", books[0].epubUrl)
        assertEquals(listOf("English"), books[0].languages.map { it.nativeName })
        // Frankenstein matches fr through its en,fr list.
        assertEquals(listOf("gutenberg:84"), repository.fetchBooks(db.gutenbergRepository(), "shelley*", "fr", 10).map { it.id })
        // fetchBooks leaves each result in a cache, so getCached returns an equal book.
        assertEquals(books[0], repository.getCached("gutenberg:1342"))

        // Loaded once: a second load with the marker in place keeps the rows.
        repository.loadCatalog(withIndex(""), db.gutenbergRepository())
        assertEquals(3, db.gutenbergRepository().count())
    }

    @Test fun pagedSearchFallsBackToFewerTermsAndBrowsesWithoutTerms() = runBlocking {
        repository.loadCatalog(withIndex("1342\tPride and Prejudice\ten\tAusten, Jane\t1\n84\tFrankenstein\ten\tShelley, Mary\t2\n"), db.gutenbergRepository())
        val gutenberg = db.gutenbergRepository()
        // zebra and unicorn appear in no row; with fewer terms the query finds Pride and
        // Prejudice.
        val found = PagedSearchLoader(null, repository, "pride prejudice jane austen zebra unicorn", gutenberg, "", 0).load()
        // load returns books of a general type, hence the cast to CatalogBook.
        assertEquals(listOf("gutenberg:1342"), found.books.map { (it as CatalogBook).id })
        val browsed = PagedSearchLoader(BookCategory.ADVENTURE, repository, "", gutenberg, "en", 0).load()
        assertEquals(listOf("gutenberg:84"), browsed.books.map { (it as CatalogBook).id })
    }

    @Test fun mapsOpenLibrarySearchResults() = runBlocking {
        // The three-letter eng is sent to Open Library; the mapped book reports the two-letter en.
        val books = repository.searchOpenLibrary("moby dick", "eng", "ebook_access:public", 5)
        val moby = books.single()
        assertEquals("ol:/works/OL102749W", moby.id)
        assertEquals(BookAvailability.DOWNLOAD, moby.availability)
        assertEquals("https://www.gutenberg.org/ebooks/2701.epub3.images", moby.epubUrl)
        assertEquals("https://covers.openlibrary.org/b/id/8231996-M.jpg?default=false", moby.coverUrl)
        assertEquals(listOf("en"), moby.languages.map { it.iso })

        // Standard Ebooks first; an Internet Archive scan reads online; the rest is metadata.
        val pride = repository.searchOpenLibrary("pride", "", "", 5).single()
        // The EPUB link and standardEbooksId share the same author and title path.
        assertEquals("https://standardebooks.org/ebooks/jane-austen/pride-and-prejudice/downloads/jane-austen_pride-and-prejudice.epub", pride.epubUrl)
        assertEquals("jane-austen/pride-and-prejudice", pride.standardEbooksId)
        val monte = repository.searchOpenLibrary("cristo", "fre", "", 5).single()
        assertEquals(BookAvailability.ONLINE to "https://archive.org/details/lecomtedemontecr01duma", monte.availability to monte.onlineUrl)
        val rings = repository.searchOpenLibrary("rings", "", "", 5).single()
        // No readable edition: METADATA and no EPUB link.
        assertEquals(BookAvailability.METADATA, rings.availability)
        assertNull(rings.epubUrl)
    }

    @Test fun aSearchSendsItsWholeTextToOpenLibrary() = runBlocking {
        repository.searchOpenLibrary("Tom & Jerry #1", "", "", 5)
        // The whole text arrives as the q parameter; & and # are encoded rather than splitting the
        // query or cutting off the URL.
        assertEquals("Tom & Jerry #1", server.takeRequest().requestUrl!!.queryParameter("q"))
    }
}
