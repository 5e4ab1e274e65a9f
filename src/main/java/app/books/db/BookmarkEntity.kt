package app.books.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Saved reading position: a serialized locator, a label and a timestamp. */
@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val bookId: String,
    val locator: String,
    val label: String,
    val createdAt: Long,
)
