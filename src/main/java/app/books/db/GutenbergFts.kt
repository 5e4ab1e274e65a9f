package app.books.db

import androidx.room.Entity
import androidx.room.Fts4

/** Full-text index over the title and author of [GutenbergEntity]; Room's triggers keep it in sync. */
@Entity(tableName = "gutenberg_fts")
@Fts4(contentEntity = GutenbergEntity::class)
data class GutenbergFts(
    val title: String,
    val author: String,
)
