package app.books.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the `gutenberg` table. `languages` is a comma-separated list and
 * `cats` is a category bitmask.
 */
@Entity(tableName = "gutenberg")
data class GutenbergEntity(
    @PrimaryKey val id: Int,
    val languages: String,
    val title: String,
    val author: String,
    val cats: Int,
)
