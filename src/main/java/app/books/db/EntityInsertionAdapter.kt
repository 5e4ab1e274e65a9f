/*
 * Binds and inserts rows for four Room tables from one class, with kind choosing the table: 0 for
 * ai_cache, 1 for books, 2 for bookmarks and any other value for gutenberg. insert picks the SQL
 * for that kind, prepares it on the connection and calls bind. bind casts the value to the
 * matching entity and passes each field with its column position, in the same order as the SQL's
 * column list. The companion checks the name before building a database and forwards a name to
 * db.d.
 */
package app.books.db

import android.content.Context

class EntityInsertionAdapter(
    private val kind: Int,
) {

    /**
     * The entity must match kind, or the cast throws ClassCastException. Column positions start at
     * 1.
     */
    fun bind(statement: A2.c_2, entity: Any?) {
        when (kind) {
            0 -> {
                val entity = entity as AiCacheEntity
                statement.N(entity.key, 1)
                statement.N(entity.result, 2)
                statement.c(3, entity.createdAt)
            }
            1 -> {
                val entity = entity as BookEntity
                statement.N(entity.id, 1)
                statement.N(entity.title, 2)
                statement.N(entity.author, 3)
                val language = entity.language
                // A nullable field that is absent gets the index-only call instead of a value.
                if (language == null) {
                    statement.f(4)
                } else {
                    statement.N(language, 4)
                }
                val coverUrl = entity.coverUrl
                if (coverUrl == null) {
                    statement.f(5)
                } else {
                    statement.N(coverUrl, 5)
                }
                statement.N(entity.source, 6)
                val format = entity.format
                if (format == null) {
                    statement.f(7)
                } else {
                    statement.N(format, 7)
                }
                val filePath = entity.filePath
                if (filePath == null) {
                    statement.f(8)
                } else {
                    statement.N(filePath, 8)
                }
                statement.c(9, entity.addedAt)
                val lastOpenedAt = entity.lastOpenedAt
                if (lastOpenedAt == null) {
                    statement.f(10)
                } else {
                    statement.c(10, lastOpenedAt)
                }
                // favorite is stored as 1 or 0.
                statement.c(11, if (entity.favorite) 1L else 0L)
                // progress is widened from Float to Double before binding.
                statement.d(entity.progress.toDouble(), 12)
                val locator = entity.locator
                if (locator == null) {
                    statement.f(13)
                } else {
                    statement.N(locator, 13)
                }
            }
            2 -> {
                val entity = entity as BookmarkEntity
                // An id of 0, the unsaved default, becomes NULL through nullif in the SQL, so
                // SQLite assigns a new id.
                statement.c(1, entity.id)
                statement.N(entity.bookId, 2)
                statement.N(entity.locator, 3)
                statement.N(entity.label, 4)
                statement.c(5, entity.createdAt)
            }
            else -> {
                val entity = entity as GutenbergEntity
                // id and cats are converted to Long before binding.
                statement.c(1, entity.id.toLong())
                statement.N(entity.languages, 2)
                statement.N(entity.title, 3)
                statement.N(entity.author, 4)
                statement.c(5, entity.cats.toLong())
            }
        }
    }

    fun insert(connection: A2.a_2, value: Any?) {
        // ai_cache and gutenberg replace any row with the same key, while books and bookmarks
        // abort on a duplicate.
        val sql = when (kind) {
            0 -> "INSERT OR REPLACE INTO `ai_cache` (`key`,`result`,`createdAt`) VALUES (?,?,?)"
            1 -> "INSERT INTO `books` (`id`,`title`,`author`,`language`,`coverUrl`,`source`,`format`,`filePath`,`addedAt`,`lastOpenedAt`,`favorite`,`progress`,`locator`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
            2 -> "INSERT OR ABORT INTO `bookmarks` (`id`,`bookId`,`locator`,`label`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"
            else -> "INSERT OR REPLACE INTO `gutenberg` (`id`,`languages`,`title`,`author`,`cats`) VALUES (?,?,?,?,?)"
        }
        // use closes the prepared statement after bind and e0, also when either of them throws.
        connection.i0(sql).use { this.bind(it, value); it.e0() }
    }

    companion object {
        @JvmStatic
        fun createDatabaseBuilder(context: Context, klass: Class<p2.v_2>, name: String?): p2.r_2<p2.v_2> {
            // Rejects a blank name such as "  ", as well as null and empty names.
            if (name.isNullOrBlank()) {
                throw IllegalArgumentException(
                    "Cannot build a database with null or empty name. If you are trying to" +
                        " create an in memory database, use Room.inMemoryDatabaseBuilder"
                )
            }
            // Refuses ":memory:" so that this path cannot create an in-memory database.
            if (name == ":memory:") {
                throw IllegalArgumentException(
                    "Cannot build a database with the special name ':memory:'. If you are" +
                        " trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
                )
            }
            return p2.r_2(context, klass, name)
        }

        @JvmStatic
        suspend fun executeWrite(db: p2.n_2, name: String) {
            db.d(name, h2.d_2(7))
        }
    }
}
