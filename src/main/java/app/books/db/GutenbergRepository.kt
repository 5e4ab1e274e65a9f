package app.books.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase

/**
 * Read-side access to the Gutenberg catalogue stored in [database].
 */
@Dao
abstract class GutenbergRepository(
    val database: RoomDatabase,
) : GutenbergIdsDao() {

    /**
     * The IN list is sized by ids.size, so the SQL text changes with the number of ids.
     */
    @Query("SELECT * FROM gutenberg WHERE id IN (:ids)")
    abstract suspend fun findByIds(ids: List<Int>): List<GutenbergEntity>

    /**
     * Authors with no rows in gutenberg produce no result row, so they are absent from the counts
     * rather than 0.
     */
    @Query("SELECT author, COUNT(*) AS n FROM gutenberg WHERE author IN (:authors) GROUP BY author")
    abstract suspend fun countByAuthor(authors: List<String>): List<AuthorCount>

    /** Rows with an empty author never match. At most 200 rows come back, in id order. */
    @Query("SELECT * FROM gutenberg WHERE author = :author AND author != '' ORDER BY id LIMIT 200")
    abstract suspend fun byAuthor(author: String): List<GutenbergEntity>

    /** An empty lang or a cats of 0 turns off that filter; rows come in id order. */
    @Query(
        "SELECT * FROM gutenberg\n" +
            "           WHERE (:lang = '' OR (',' || languages || ',') LIKE '%,' || :lang || ',%')\n" +
            "             AND (:cats = 0 OR (cats & :cats) != 0)\n" +
            "           ORDER BY id LIMIT :limit OFFSET :offset",
    )
    abstract suspend fun browse(lang: String, cats: Int, limit: Int, offset: Int): List<GutenbergEntity>

    /** A repeated id replaces the old row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(books: List<GutenbergEntity>)

    @Query("SELECT COUNT(*) FROM gutenberg")
    abstract suspend fun count(): Int

    @Query("DELETE FROM gutenberg")
    abstract suspend fun deleteAll()

    /** Merges the full-text index's segments. */
    @Query("INSERT INTO gutenberg_fts(gutenberg_fts) VALUES ('optimize')")
    abstract suspend fun optimize()

    companion object
}
