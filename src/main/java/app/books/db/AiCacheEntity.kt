/*
 * Room table row caching a string result under a string key, with its creation time.
 */
package app.books.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ai_cache")
data class AiCacheEntity(
    @PrimaryKey val key: String,
    val result: String,
    val createdAt: Long,
)
