/*
 * Runs the book detail, download, cancel, keep, delete, import and backup flows against
 * MainActivity under Robolectric. An ordered rule first fills the offline index, then the compose
 * rule starts the activity. Books are seeded through repository.syncBook or found through bookDao,
 * and screens are reached by setting pendingOpen or tapping the third tab. System document pickers
 * are answered by pick, which hands the app a content URI backed by a local file.
 */
package com.zalmebex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.books.db.GutenbergEntity
import app.catalog.BookAvailability
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.catalog.epub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The book detail, download, keep, delete, library, import and backup jobs, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    /**
     * Read at construction, before any rule runs, so the index rule can use the container.
     */
    private val app = RuntimeEnvironment.getApplication() as LibraApp

    // The offline index, loaded before the app starts: the book and one more by its author.
    @get:Rule(order = 0)
    val index = object : ExternalResource() {
        // With order 0 this runs before the compose rule, so both rows and the marker file exist
        // when MainActivity starts.
        override fun before() = runBlocking {
            app.container.repository.database.gutenbergRepository().insertAll(
                listOf(GutenbergEntity(1342, "en", "Pride and Prejudice", "Austen, Jane", 0), GutenbergEntity(158, "en", "Emma", "Austen, Jane", 0)),
            )
            File(app.filesDir, "gutenberg_index.v1.ok").writeText("ok")
        }
    }

    /**
     * Order 1 starts the activity only after the index rule's before() has finished.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val books = app.container.repository.bookDao
    /**
     * The Gutenberg book with id 1342, downloadable as EPUB. syncBook stores it to seed the keep,
     * delete, playback and backup tests.
     */
    private val pride = CatalogBook(
        "gutenberg:1342", BookSource.GUTENBERG, "Pride and Prejudice", listOf("Austen, Jane"), emptyList(), null,
        BookAvailability.DOWNLOAD, epubUrl = "https://www.gutenberg.org/ebooks/1342.epub3.images",
    )

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }
    /**
     * performScrollTo throws when the node has no scrollable ancestor; runCatching ignores that,
     * and the click still happens.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()

    // Whole downloads come at once; the cancel test sets slices, to cancel one on its way.
    @Before fun whole() { standIns.gutenberg.sliced = false }

    private fun openDetail() {
        // Uri.encode turns the colon into %3A, giving "detail/gutenberg%3A1342", so the id stays
        // one route segment.
        compose.activity.pendingOpen.value = "detail/" + Uri.encode("gutenberg:1342")
        waitFor("Pride and Prejudice")
    }

    // The system picker's part: the document asked for is this file.
    private fun pick(file: File) = compose.runOnUiThread {
        val device = shadowOf(compose.activity)
        // Built from the absolute path, so each file gets its own URI and stream suppliers.
        val uri = Uri.parse("content://tests.documents" + file.absolutePath)
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        shadowOf(compose.activity.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        device.receiveResult(device.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun theDetailDownloadsTheBookAndOpensTheReader() {
        openDetail()
        // Related books by the same author come from the offline index.
        waitFor("Emma")
        tap("Download")
        // Once it is stored, the reader opens in place of the detail.
        compose.waitUntil(20_000) { !shown("Close") }
        assertEquals("epub", runBlocking { books.findById("gutenberg:1342") }!!.format)
    }

    @Test
    fun aSignedInReaderGetsTheOpenLibraryFactsOfAGutenbergBook() {
        runBlocking { app.container.readingManager.signUp("facts@example.org", "secret1") }
        try {
            openDetail()
            // Found by its Gutenberg id in Open Library's search, then its work record.
            waitFor("Jane Austen's novel of the Bennet sisters, published in 1813.")
        } finally {
            // In finally so a failed wait still signs out, keeping later tests unsigned.
            app.container.readingManager.clearSession()
        }
    }

    @Test
    fun aCancelledDownloadLeavesNoBook() {
        // Served in slices, the download is still running when Cancel is tapped.
        standIns.gutenberg.sliced = true
        openDetail()
        tap("Download")
        waitFor("Cancel")
        tap("Cancel")
        waitFor("Cancelled")
        // The download's own folder goes when the cancelled job ends, and the button is back.
        compose.waitUntil(10_000) { !app.container.repository.bookDir("gutenberg:1342").exists() }
        waitFor("Download")
        assertNull(runBlocking { books.findById("gutenberg:1342") })
    }

    @Test
    fun aKeptBookLosesOnlyItsDownloadAndStaysInTheLibrary() {
        // Stores the book with a file, so the detail offers Read and Delete.
        runBlocking { app.container.repository.syncBook(pride) {} }
        openDetail()
        waitFor("Read")
        tap("Keep")
        waitFor("Kept")
        tap("Delete")
        // The second "Delete" on screen is the confirmation's, the last node with that text.
        compose.onAllNodesWithText("Delete").onLast().performClick()
        waitFor("Deleted")
        waitFor("Download")
        val kept = runBlocking { books.findById("gutenberg:1342") }!!
        // Favourite stays true while the file path is cleared.
        assertEquals(listOf(true, null), listOf(kept.favorite, kept.filePath))
        tap("Close")
        // The third tab, where the kept book must still be listed.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[2].performClick()
        waitFor("Pride and Prejudice")
    }

    @Test
    fun deletingTheDownloadStopsItsPlayback() {
        runBlocking { app.container.repository.syncBook(pride) {} }
        val player = app.container.contentManager
        val entity = runBlocking { books.findById("gutenberg:1342") }!!
        // Listening starts before the detail opens, so the delete has playback to stop.
        compose.runOnUiThread { player.listen(entity) }
        openDetail()
        waitFor("Read")
        assertEquals("gutenberg:1342", player.state.value.bookId)
        tap("Delete")
        compose.onAllNodesWithText("Delete").onLast().performClick()
        waitFor("Deleted")
        assertNull(player.state.value.bookId)
    }

    @Test
    fun theLibraryImportsAPickedBookAndRejectsAFileThatIsNone() {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[2].performClick()
        tap("Import")
        tap("One file")
        // Built from epub() bytes, so the import succeeds and lists "Tiny Tales".
        pick(File(app.cacheDir, "picked.epub").apply { writeBytes(epub()) })
        waitFor("Tiny Tales")
        tap("Import")
        tap("One file")
        pick(File(app.cacheDir, "notes.txt").apply { writeText("plain text") })
        waitFor("Not an EPUB, PDF or CBZ")
        // Only the first import produced a row; the text file added none.
        assertEquals(listOf("Tiny Tales"), runBlocking { books.all().first() }.map { it.title })
    }

    @Test
    fun aBackupIsExportedAndRestored() {
        runBlocking { app.container.repository.syncBook(pride) {} }
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[2].performClick()
        waitFor("Pride and Prejudice")
        // The export writes to this file and the restore later reads the same file through pick.
        val zip = File(app.cacheDir, "backup.zip")
        tap("Backup")
        tap("Export")
        pick(zip)
        waitFor("Exported: 1 books, 0 bookmarks")
        // Removing the row makes the restore's count and file check meaningful.
        runBlocking { books.deleteById("gutenberg:1342") }
        tap("Backup")
        tap("Restore")
        pick(zip)
        waitFor("Restored: 1 books, 0 bookmarks")
        // The restored row points at a file that exists again.
        assertTrue(File(runBlocking { books.findById("gutenberg:1342") }!!.filePath!!).isFile)
    }

    companion object {
        /**
         * Shared by all tests in the class, which is why whole() resets its slicing before each
         * one.
         */
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
