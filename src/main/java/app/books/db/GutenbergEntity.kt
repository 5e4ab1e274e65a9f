package app.books.db

/**
 * One row of the `gutenberg` table. `languages` is a comma-separated list and
 * `cats` is a category bitmask.
 */
data class GutenbergEntity(
    val id: Int,
    val languages: String,
    val title: String,
    val author: String,
    val cats: Int,
)
