/*
 * Feeds hand-written backup JSON to BookPathResolver.importBackup over a fresh Room database and
 * checks how it merges with two books already on the device. Rows are matched by id and the one
 * with the later lastOpenedAt keeps its progress and open time, while a favourite already set on
 * the device stays set. A file whose format field is not the backup format is rejected with an
 * exception and leaves the library unchanged.
 */
package app.catalog

import androidx.test.core.app.ApplicationProvider
import app.books.db.BookEntity
import app.books.db.DatabaseFactory
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val app = ApplicationProvider.getApplicationContext<LibraApp>()
    private val db = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").allowMainThreadQueries().build()
    private val storage = BookStorage(app, db, OkHttpClient()) { emptyList<String>() }
    private val library = BookPathResolver(app, db, storage)

    @After fun close() = db.close()

    /**
     * BookEntity built by position: the last three arguments are lastOpenedAt, favorite and
     * progress, the fields the merge is checked on.
     */
    private fun row(id: String, opened: Long?, favorite: Boolean, progress: Float) =
        BookEntity(id, id, "A", "en", null, "GUTENBERG", null, null, 1L, opened, favorite, progress)

    @Test fun restoringMergesByLastOpenedAndNeverClearsAFavourite() = runBlocking {
        db.bookDao().upsert(row("gutenberg:1", 100L, true, 0.1f))
        db.bookDao().upsert(row("gutenberg:2", 300L, false, 0.3f))
        // The backup holds 1 opened later, downloaded and unkept, 2 opened earlier and kept.
        java.io.File(storage.bookDir("gutenberg:1"), "book.epub").apply { parentFile!!.mkdirs() }.writeText("epub")
        fun book(id: String, opened: Long, favorite: Boolean, progress: Float, file: String) =
            """{"id":"$id","title":"$id","author":"A","source":"GUTENBERG","format":"epub","filePath":$file,"lastOpenedAt":$opened,"favorite":$favorite,"progress":$progress}"""
        // Book 1 is opened at 200 in the backup against 100 on the device; book 2 at 250 against
        // 300.
        val newer = """{"format":"libra-backup","version":1,"books":[${book("gutenberg:1", 200L, false, 0.5f, "\"{books}/gutenberg_1/book.epub\"")},${book("gutenberg:2", 250L, true, 0.9f, "null")}]}"""
        val counts = library.importBackup(newer.toByteArray(), false)
        val one = db.bookDao().findById("gutenberg:1")!!
        val two = db.bookDao().findById("gutenberg:2")!!
        // 1: the backup's newer row wins, its favourite kept; 2: the device's newer row stays.
        assertEquals(listOf(200L, true, 0.5f), listOf(one.lastOpenedAt, one.favorite, one.progress))
        assertEquals(listOf(300L, false, 0.3f), listOf(two.lastOpenedAt, two.favorite, two.progress))
        assertEquals(BackupResult(1, 0), counts)
    }

    @Test fun aFileThatIsNoBackupChangesNothing() = runBlocking {
        // The format field reads other, so the import throws and book x, listed in the file, is
        // not added.
        val error = runCatching { library.importBackup("""{"format":"other","books":[{"id":"x"}]}""".toByteArray(), false) }.exceptionOrNull()
        assertEquals("Not a LIBR\u039b backup", error?.message)
        assertEquals(null, db.bookDao().findById("x"))
    }
}
