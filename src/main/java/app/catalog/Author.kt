/*
 * Holds an author's display name alongside the names used for indexing.
 */
package app.catalog

data class Author(
    val name: String,
    val indexNames: List<String>
)
