/*
 * Room full-text search over gutenberg, with optional language and category filters and paging.
 */
package app.books.db

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class BaseDao {
    /**
     * An empty lang or a cats of 0 turns that filter off. languages is wrapped in commas, so
     * "en,fr" becomes ",en,fr," and matches lang "fr" but not "f". cats matches when any bit is
     * shared, and ORDER BY id keeps OFFSET pages stable.
     */
    @Query(
        "SELECT g.* FROM gutenberg g JOIN gutenberg_fts f ON g.rowid = f.rowid\n" +
            "           WHERE gutenberg_fts MATCH :query\n" +
            "             AND (:lang = '' OR (',' || g.languages || ',') LIKE '%,' || :lang || ',%')\n" +
            "             AND (:cats = 0 OR (g.cats & :cats) != 0)\n" +
            "           ORDER BY g.id LIMIT :limit OFFSET :offset",
    )
    abstract suspend fun searchGutenberg(
        query: String,
        lang: String,
        cats: Int,
        limit: Int,
        offset: Int,
    ): List<GutenbergEntity>
}
