/*
 * Builds the app's Room database through DatabaseFactory and exercises its DAOs on the test
 * thread: books with bookmarks, the AI answer cache, and the Gutenberg table with its full-text
 * index. Each test gets a fresh instance that is closed after it. One test reads room_master_table
 * and compares the schema's identity hash with a fixed value, so any change to entities or columns
 * shows up there.
 */
package app.books.db

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraDatabaseTest {
    private val db = DatabaseFactory.create(ApplicationProvider.getApplicationContext<Application>(), LibraDatabase::class.java, "libra.db")
        .allowMainThreadQueries().build()

    @After fun close() = db.close()

    /**
     * Only id and addedAt vary between books; the list order checked below follows addedAt.
     */
    private fun book(id: String, addedAt: Long) = BookEntity(id, "Title $id", "Author", "en", null, "GUTENBERG", null, null, addedAt)

    @Test fun booksAndBookmarksAreStoredAndReadBack() = runBlocking {
        val books = db.bookDao()
        books.insert(book("a", 1))
        books.upsert(book("b", 2))
        // upsert on an existing id replaces the row, so a stays a single row, now favourite.
        books.upsert(book("a", 1).copy(favorite = true))
        // Only b gets progress and a locator; observeRecent below returns b alone.
        books.updateProgress("b", 0.5f, "loc", 7)
        // Newest addedAt first: b (2) before a (1).
        assertEquals(listOf("b", "a"), books.observeAll().first().map { it.id })
        assertEquals(true, books.findById("a")!!.favorite)
        assertEquals(listOf("b"), books.observeRecent().first().map { it.id })

        val marks = db.bookmarkDao()
        marks.insert(BookmarkEntity(bookId = "a", locator = "p1", label = "one", createdAt = 1))
        marks.insert(BookmarkEntity(bookId = "a", locator = "p2", label = "two", createdAt = 2))
        // Newest createdAt first: p2 (2), then p1 (1).
        assertEquals(listOf("p2", "p1"), marks.observeBookmarks("a").first().map { it.locator })
        marks.deleteForBook("a")
        books.deleteById("a")
        assertEquals(emptyList<BookmarkEntity>(), marks.forBook("a").first())
        assertNull(books.getById("a"))
    }

    @Test fun schemaIsTheOneOfTheFirstCommit() {
        db.openHelper.readableDatabase.query("SELECT identity_hash FROM room_master_table").use {
            it.moveToFirst()
            assertEquals("f3adfd3341f4ddb791d14cf9e29032bc", it.getString(0))
        }
    }

    @Test fun aiCachePruneKeepsTheNewestEntries() = runBlocking {
        val cache = db.dao()
        // k1 to k3 go in with times 1 to 3, then k1 is rewritten with time 4; put replaces, so
        // three rows remain and k2 is the oldest.
        for (i in 1..3) cache.put(AiCacheEntity("k$i", "r$i", i.toLong()))
        cache.put(AiCacheEntity("k1", "new", 4))
        // Keeping the two newest by time leaves k1 (4) and k3 (3) and drops k2 (2).
        cache.prune(2)
        assertEquals("new", cache.get("k1"))
        assertEquals("r3", cache.get("k3"))
        assertNull(cache.get("k2"))
    }

    @Test fun gutenbergFullTextSearchFollowsTheTable() = runBlocking {
        val gutenberg = db.gutenbergRepository()
        gutenberg.insertAll(listOf(
            GutenbergEntity(1, "en", "War and Peace", "Tolstoy, Leo", 1),
            GutenbergEntity(2, "fr,ru", "Anna Karenina", "Tolstoy, Leo", 2),
            GutenbergEntity(3, "en", "Emma", "Austen, Jane", 1),
        ))
        assertEquals(listOf(1, 2), gutenberg.searchGutenberg("tolstoy", "", 0, 10, 0).map { it.id })
        // Language ru matches only the row whose language list is fr,ru.
        assertEquals(listOf(2), gutenberg.searchGutenberg("tolstoy", "ru", 0, 10, 0).map { it.id })
        assertEquals(listOf(1), gutenberg.searchGutenberg("tolstoy", "", 1, 10, 0).map { it.id })
        // The triggers keep gutenberg_fts in step with replaced and deleted rows.
        gutenberg.insertAll(listOf(GutenbergEntity(3, "en", "Persuasion", "Austen, Jane", 1)))
        assertEquals(emptyList<GutenbergEntity>(), gutenberg.searchGutenberg("emma", "", 0, 10, 0))
        assertEquals(listOf(3), gutenberg.searchGutenberg("persuasion", "", 0, 10, 0).map { it.id })
        gutenberg.deleteAll()
        // optimize runs after deleteAll and the search still finds nothing.
        gutenberg.optimize()
        assertEquals(emptyList<GutenbergEntity>(), gutenberg.searchGutenberg("tolstoy", "", 0, 10, 0))
    }
}
