package app.books.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The AI response cache (ai_cache). */
@Dao
interface DatabaseDao {
    @Query("SELECT result FROM ai_cache WHERE `key` = :key")
    suspend fun get(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entry: AiCacheEntity)

    /** Keeps the [keep] newest entries and deletes the rest. */
    @Query("DELETE FROM ai_cache WHERE `key` NOT IN (SELECT `key` FROM ai_cache ORDER BY createdAt DESC LIMIT :keep)")
    suspend fun prune(keep: Int = 500)
}
