/*
 * Room query that loads gutenberg rows by id and inherits full-text search from BaseDao.
 */
package app.books.db

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class GutenbergIdsDao : BaseDao() {
    /**
     * Ids with no row are skipped. Without ORDER BY, the row order is unspecified.
     */
    @Query("SELECT * FROM gutenberg WHERE id IN (:ids) LIMIT :limit")
    abstract suspend fun byIds(ids: List<String>, limit: Int): List<GutenbergEntity>
}
