package app.books.db

/**
 * Keyed by key. Inserting the same key replaces result and createdAt.
 */
data class AiCacheEntity(
    val key: String,
    val result: String,
    val createdAt: Long,
)
