/*
 * Room DAO for the books table. It has three Flow queries that emit again whenever the table
 * changes, lookups by id, an upsert, deletes, and updates that touch the single row matching an
 * id.
 */
package app.books.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/** The books of the library. */
@Dao
interface BookDataSource {
    /**
     * Newest additions first.
     */
    @Query("SELECT * FROM books ORDER BY addedAt DESC")
    fun observeAll(): Flow<List<BookEntity>>

    /**
     * Only books opened at least once, most recently opened first.
     */
    @Query("SELECT * FROM books WHERE lastOpenedAt IS NOT NULL ORDER BY lastOpenedAt DESC")
    fun observeRecent(): Flow<List<BookEntity>>

    /**
     * No ORDER BY, so rows come in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM books")
    fun all(): Flow<List<BookEntity>>

    /**
     * Null when no row has that id.
     */
    @Query("SELECT * FROM books WHERE id = :id")
    suspend fun findById(id: String): BookEntity?

    @Query("SELECT * FROM books WHERE id = :id")
    suspend fun getById(id: String): BookEntity?

    /** Same as [upsert]: the first commit has one insert adapter for books, the upsert's. */
    @Upsert
    suspend fun insert(book: BookEntity)

    /**
     * Inserts a new row or replaces the one with the same primary key.
     */
    @Upsert
    suspend fun upsert(book: BookEntity)

    /**
     * An id with no row deletes nothing and raises no error.
     */
    @Query("DELETE FROM books WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM books WHERE id = :id")
    suspend fun deleteById(id: String)

    /**
     * On a missing id, no row changes.
     */
    @Query("UPDATE books SET lastOpenedAt = :lastOpenedAt WHERE id = :id")
    suspend fun updateLastOpened(id: String, lastOpenedAt: Long)

    @Query("UPDATE books SET favorite = :favorite WHERE id = :id")
    suspend fun setFavorite(id: String, favorite: Boolean)

    /**
     * Progress, locator and open time are written together in one statement, so they stay
     * consistent with each other.
     */
    @Query("UPDATE books SET progress = :progress, locator = :locator, lastOpenedAt = :lastOpenedAt WHERE id = :id")
    suspend fun updateProgress(id: String, progress: Float, locator: String?, lastOpenedAt: Long)
}
