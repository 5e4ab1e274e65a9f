package app.books.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BookmarkDao {
    /**
     * Newest bookmarks come first.
     */
    @Query("SELECT * FROM bookmarks WHERE bookId = :bookId ORDER BY createdAt DESC")
    fun observeBookmarks(bookId: String): r2.j<List<BookmarkEntity>>

    /**
     * Returns the new row id. Leave id at 0 so SQLite assigns it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(bookmark: BookmarkEntity): Long
}
