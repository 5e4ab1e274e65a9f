package com.zalmebex.app

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.performClick
import app.books.db.BookEntity
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import reader.web.ReaderWebViewClient
import app.reader2.SessionCounter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The reader, opened as the app opens a book (MainActivity.bookOpener), on a book made for the run. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as LibraApp

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitForIdle()
    }

    /** Lets [ms] of the app's clock pass (the reader saves its place once it has settled). */
    private fun pass(ms: Long) {
        compose.mainClock.advanceTimeBy(ms)
        compose.waitForIdle()
    }

    private fun book(id: String, format: String, bytes: ByteArray, locator: String? = null): BookEntity {
        val file = File(app.filesDir, "$id.$format").apply { writeBytes(bytes) }
        val book = BookEntity(id, "Three Tales", "Ann Author", "en", null, "import", format, file.path, 1L, locator = locator)
        runBlocking { app.container.repository.bookDao.upsert(book) }
        return book
    }

    private fun open(id: String) {
        compose.activity.bookOpener.open(id)
        compose.waitForIdle()
    }

    private fun saved(id: String) = runBlocking { app.container.repository.bookDao.findById(id)!! }

    private fun webView(): WebView {
        val found = mutableListOf<WebView>()
        fun walk(v: android.view.View) {
            if (v is WebView) found += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(compose.activity.window.decorView)
        return found.single()
    }

    @Test
    fun anEpubOpensAtItsSavedPlaceAndMovesBySection() {
        book("t:1", "epub", tales(), "e:1:0.5")
        open("t:1")
        waitFor("Chapter Two")
        // The WebView is pointed at the section's file under the asset loader's books path.
        assertTrue(shadowOf(webView()).lastLoadedUrl.endsWith("/books/books/t_1/epub/OEBPS/c2.xhtml"))
        tap("Next")
        waitFor("Chapter Three")
        assertTrue(shadowOf(webView()).lastLoadedUrl.endsWith("OEBPS/c3.xhtml"))
        // The place is saved once it has settled, and the book opens there again.
        pass(1000)
        compose.waitUntil(10_000) { saved("t:1").locator == "e:2:0.0" }
        assertEquals(2f / 3, saved("t:1").progress, 0.001f)
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        open("t:1")
        waitFor("Chapter Three")
        // The contents panel lists the sections and jumps to the one chosen.
        tap("Contents")
        tap("Chapter One")
        compose.waitUntil(10_000) { !shown("Chapter Three") }
        assertTrue(shadowOf(webView()).lastLoadedUrl.endsWith("OEBPS/c1.xhtml"))
    }

    @Test
    fun aBookmarkIsAddedListedJumpedToAndDeleted() {
        book("t:2", "epub", tales())
        open("t:2")
        waitFor("Chapter One")
        tap("Next")
        waitFor("Chapter Two")
        tap("Bookmark")
        pass(100)
        tap("Previous")
        waitFor("Chapter One")
        tap("Bookmarks")
        // The label names the chapter and the share of the book read.
        waitFor("Chapter Two · 33%")
        assertEquals("e:1:0.0", runBlocking { app.container.repository.downloadDao.forBook("t:2").first() }.single().locator)
        tap("Chapter Two · 33%")
        compose.waitUntil(10_000) { !shown("Chapter One") }
        assertTrue(shown("Chapter Two"))
        // The row's own button deletes it.
        tap("Bookmarks")
        compose.onNode(hasText("Chapter Two · 33%") and hasClickAction()).onChildren().filter(hasClickAction()).onFirst().performClick()
        compose.waitUntil(10_000) { runBlocking { app.container.repository.downloadDao.forBook("t:2").first() }.isEmpty() }
    }

    @Test
    fun theTextSizeIsSavedAndApplied() {
        book("t:3", "epub", tales())
        open("t:3")
        waitFor("Chapter One")
        tap("Display")
        waitFor(" · 100%")
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.3f) }
        waitFor(" · 130%")
        // The page theme row too; each choice is saved, and the page's stylesheet follows at once.
        tap("SEPIA")
        val css = (shadowOf(webView()).webViewClient as ReaderWebViewClient).delegate as State<*>
        compose.waitUntil(10_000) { css.value.toString().let { "font-size: 130%" in it && "#F3EAD6" in it } }
        val settings = runBlocking { app.container.localStore.searchFlow.first() }
        assertEquals(1.3f, settings.textScale, 0.001f)
        assertEquals("SEPIA", settings.pageTheme.name)
    }

    @Test
    fun aComicOpensInNaturalPageOrderAtItsSavedPage() {
        book("c:1", "cbz", comic(), "c:1")
        open("c:1")
        // Pages 1.png, 2.png and 10.png: the saved page 1 is "2 / 3".
        waitFor("2 / 3")
        // The page slider moves to the last page, and that place is saved once it has settled.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        waitFor("3 / 3")
        pass(1000)
        compose.waitUntil(10_000) { saved("c:1").locator == "c:2" }
        assertEquals(1f, saved("c:1").progress)
    }

    @Test
    fun aPdfOpensAtItsSavedPageAndSavesWhereItMoves() {
        book("p:1", "pdf", pdf(), "p:1")
        open("p:1")
        waitFor("Bookmark")
        // A bookmark at the place it opened: the saved page, the second of three.
        tap("Bookmark")
        pass(100)
        tap("Bookmarks")
        waitFor("p. 2")
        tap("p. 2")
        // Scrolled to the first page; once settled, that page is saved.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(0)
        pass(1000)
        compose.waitUntil(10_000) { saved("p:1").locator == "p:0" }
        assertEquals(0f, saved("p:1").progress)
    }

    @Test
    fun aBookThatCannotBeOpenedShowsWhy() {
        book("t:4", "epub", "not a zip".toByteArray())
        open("t:4")
        // The parser's own message, and the opening is recorded all the same.
        waitFor("Not an EPUB: container.xml missing")
        assertTrue(saved("t:4").lastOpenedAt != null)
    }

    @Test
    fun onlyReadingSessionsOfMoreThanFiveMinutesAreCounted() {
        val prefs = app.container.notifier.prefs
        SessionCounter(System.currentTimeMillis() - 300_000L, app.container).dispose()
        assertEquals(0, prefs.getInt("sessions", 0))
        SessionCounter(System.currentTimeMillis() - 301_000L, app.container).dispose()
        SessionCounter(System.currentTimeMillis() - 301_000L, app.container).dispose()
        assertEquals(2, prefs.getInt("sessions", 0))
    }

    private fun zip(entries: Map<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { (name, data) -> zip.putNextEntry(ZipEntry(name)); zip.write(data); zip.closeEntry() } }
    }.toByteArray()

    /** An EPUB of three chapters whose titles come from its NCX. */
    private fun tales() = zip(mapOf(
        "mimetype" to "application/epub+zip",
        "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""",
        "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" xmlns:dc="http://purl.org/dc/elements/1.1/">
            <metadata><dc:title>Three Tales</dc:title></metadata><manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
            <item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="c2.xhtml" media-type="application/xhtml+xml"/>
            <item id="c3" href="c3.xhtml" media-type="application/xhtml+xml"/></manifest>
            <spine><itemref idref="c1"/><itemref idref="c2"/><itemref idref="c3"/></spine></package>""",
        "OEBPS/toc.ncx" to """<ncx><navMap>${listOf("One", "Two", "Three").mapIndexed { i, t -> """<navPoint><navLabel><text>Chapter $t</text></navLabel><content src="c${i + 1}.xhtml"/></navPoint>""" }.joinToString("")}</navMap></ncx>""",
    ).mapValues { it.value.toByteArray() } + (1..3).associate { "OEBPS/c$it.xhtml" to "<html><body><p>Tale $it.</p></body></html>".toByteArray() })

    /** A PDF of three pages (portrait, landscape, portrait), for the host's PdfRenderer stand-in. */
    private fun pdf() = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
        "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 300 400] >> endobj\n" +
        "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] >> endobj\n" +
        "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF").toByteArray()

    /** A comic of three one-pixel pages named so that plain string order would be wrong. */
    private fun comic() = zip(listOf("1.png", "10.png", "2.png").associateWith { png() })

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
}
