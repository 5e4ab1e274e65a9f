/*
 * Room row for a library book. Nullable metadata may be absent, and a new row starts unfavorited
 * at progress 0, with no locator and no last-opened time.
 */
package app.books.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "books")
data class BookEntity(
    @PrimaryKey val id: String,
    val title: String,
    val author: String,
    val language: String?,
    val coverUrl: String?,
    val source: String,
    val format: String?,
    val filePath: String?,
    val addedAt: Long,
    val lastOpenedAt: Long? = null,
    val favorite: Boolean = false,
    val progress: Float = 0f,
    val locator: String? = null,
)
