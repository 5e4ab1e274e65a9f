/*
 * Builds, drops and checks the SQLite schema behind LibraDatabase_Impl: four ordinary tables
 * (books, bookmarks, ai_cache, gutenberg) plus an FTS4 table over gutenberg's title and author. a
 * creates every table, the four sync triggers and the room_master_table row, which carries the
 * same identity string passed to the superclass. b drops the five tables. g builds the expected
 * shape of each table in a fixed order and compares it with what the connection reports, returning
 * at the first mismatch. e re-runs only the trigger statements, and d hands the connection to the
 * database object.
 */
package app.books.db

import A2.a_2
import com.zalmebex.app.data.db.LibraDatabase_Impl
import p2.w_2
import v2.f_2
import v2.h_2
import v2.k_2

/**
 * Creates, drops and validates the schema of [LibraDatabase_Impl].
 */
class LibraOpenDelegate(
    val matches: LibraDatabase_Impl,
) :
    P1.g_2(1, "f3adfd3341f4ddb791d14cf9e29032bc", "88462ccb56379773985ed125a61f94ac") {

    /**
     * Checks books, bookmarks, ai_cache, gutenberg and gutenberg_fts in that order. It returns
     * w_2(false, message) at the first table whose expected description differs from the one
     * found, or w_2(true, null) once all five agree. The message names the table, its entity class
     * and both descriptions. In each column spec the first number is 1 only for the primary-key
     * column, and the final flag is true exactly for the columns declared NOT NULL in a, so any
     * edit to a CREATE TABLE statement must be mirrored here.
     */
    override fun g(connection: a_2): w_2 {
        val map = LinkedHashMap<String, h_2>()
        map.put("id", h_2(1, 1, "id", "TEXT", null, true))
        map.put("title", h_2(0, 1, "title", "TEXT", null, true))
        map.put("author", h_2(0, 1, "author", "TEXT", null, true))
        map.put("language", h_2(0, 1, "language", "TEXT", null, false))
        map.put("coverUrl", h_2(0, 1, "coverUrl", "TEXT", null, false))
        map.put("source", h_2(0, 1, "source", "TEXT", null, true))
        map.put("format", h_2(0, 1, "format", "TEXT", null, false))
        map.put("filePath", h_2(0, 1, "filePath", "TEXT", null, false))
        map.put("addedAt", h_2(0, 1, "addedAt", "INTEGER", null, true))
        map.put("lastOpenedAt", h_2(0, 1, "lastOpenedAt", "INTEGER", null, false))
        map.put("favorite", h_2(0, 1, "favorite", "INTEGER", null, true))
        map.put("progress", h_2(0, 1, "progress", "REAL", null, true))
        map.put("locator", h_2(0, 1, "locator", "TEXT", null, false))
        val expectedBooks = k_2("books", map, LinkedHashSet(), LinkedHashSet())
        val foundBooks = v2.g_2.o(connection, "books")
        if (!expectedBooks.equals(foundBooks)) {
            return w_2(
                false,
                "books(com.zalmebex.app.data.db.BookEntity).\n Expected:\n" + expectedBooks + "\n Found:\n" + foundBooks
            )
        } else {
            val map2 = LinkedHashMap<String, h_2>()
            map2.put("id", h_2(1, 1, "id", "INTEGER", null, true))
            map2.put("bookId", h_2(0, 1, "bookId", "TEXT", null, true))
            map2.put("locator", h_2(0, 1, "locator", "TEXT", null, true))
            map2.put("label", h_2(0, 1, "label", "TEXT", null, true))
            map2.put("createdAt", h_2(0, 1, "createdAt", "INTEGER", null, true))
            val expectedBookmarks = k_2("bookmarks", map2, LinkedHashSet(), LinkedHashSet())
            val foundBookmarks = v2.g_2.o(connection, "bookmarks")
            if (!expectedBookmarks.equals(foundBookmarks)) {
                return w_2(
                    false,
                    "bookmarks(com.zalmebex.app.data.db.BookmarkEntity).\n Expected:\n" + expectedBookmarks + "\n Found:\n" + foundBookmarks
                )
            } else {
                val map3 = LinkedHashMap<String, h_2>()
                map3.put("key", h_2(1, 1, "key", "TEXT", null, true))
                map3.put("result", h_2(0, 1, "result", "TEXT", null, true))
                map3.put("createdAt", h_2(0, 1, "createdAt", "INTEGER", null, true))
                val expectedAiCache = k_2("ai_cache", map3, LinkedHashSet(), LinkedHashSet())
                val foundAiCache = v2.g_2.o(connection, "ai_cache")
                if (!expectedAiCache.equals(foundAiCache)) {
                    return w_2(
                        false,
                        "ai_cache(com.zalmebex.app.data.db.AiCacheEntity).\n Expected:\n" + expectedAiCache + "\n Found:\n" + foundAiCache
                    )
                } else {
                    // Mirrors GutenbergEntity and the gutenberg CREATE TABLE in a: languages holds
                    // the comma-separated list and cats the bitmask that the browse query filters
                    // on.
                    val map4 = LinkedHashMap<String, h_2>()
                    map4.put("id", h_2(1, 1, "id", "INTEGER", null, true))
                    map4.put("languages", h_2(0, 1, "languages", "TEXT", null, true))
                    map4.put("title", h_2(0, 1, "title", "TEXT", null, true))
                    map4.put("author", h_2(0, 1, "author", "TEXT", null, true))
                    map4.put("cats", h_2(0, 1, "cats", "INTEGER", null, true))
                    val expectedGutenberg = k_2("gutenberg", map4, LinkedHashSet(), LinkedHashSet())
                    val foundGutenberg = v2.g_2.o(connection, "gutenberg")
                    if (!expectedGutenberg.equals(foundGutenberg)) {
                        return w_2(
                            false,
                            "gutenberg(com.zalmebex.app.data.db.GutenbergEntity).\n Expected:\n" + expectedGutenberg + "\n Found:\n" + foundGutenberg
                        )
                    } else {
                        // The FTS table is compared by its column names and creation SQL rather
                        // than by per-column specs; the expected SQL is the same statement that a
                        // runs.
                        val ftsColumns = LinkedHashSet<String>()
                        ftsColumns.add("title")
                        ftsColumns.add("author")
                        val expectedFts = f_2(
                            ftsColumns,
                            v2.g_2.l(
                                "CREATE VIRTUAL TABLE IF NOT EXISTS `gutenberg_fts` USING FTS4(`title` TEXT NOT NULL, `author` TEXT NOT NULL, content=`gutenberg`)"
                            )
                        )
                        val existingColumns = buildSet {
                            connection.i0("PRAGMA table_info(`gutenberg_fts`)").use { statement ->
                                if (statement.e0()) {
                                    val nameIndex = v2.g_2.b(statement, "name")
                                    do {
                                        add(statement.P(nameIndex))
                                    } while (statement.e0())
                                }
                            }
                        }
                        // Reads the stored CREATE statement from sqlite_master and falls back to
                        // an empty string when no row exists, so a missing table is compared as
                        // empty columns plus empty SQL.
                        val ftsSql =
                            connection.i0("SELECT * FROM sqlite_master WHERE `name` = 'gutenberg_fts'").use { statement ->
                                if (statement.e0()) statement.P(v2.g_2.b(statement, "sql")) else ""
                            }
                        val foundFts = f_2(existingColumns, v2.g_2.l(ftsSql))
                        return if (!expectedFts.equals(foundFts)) w_2(
                            false,
                            "gutenberg_fts(com.zalmebex.app.data.db.GutenbergFts).\n Expected:\n" + expectedFts + "\n Found:\n" + foundFts
                        ) else w_2(
                            true,
                            null as String?
                        )
                    }
                }
            }
        }
    }

    /**
     * Issues only the four content-sync triggers that a also creates, not the tables; IF NOT
     * EXISTS leaves triggers that already exist untouched.
     */
    override fun e(connection: a_2) {
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_BEFORE_UPDATE BEFORE UPDATE ON `gutenberg` BEGIN DELETE FROM `gutenberg_fts` WHERE `docid`=OLD.`rowid`; END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_BEFORE_DELETE BEFORE DELETE ON `gutenberg` BEGIN DELETE FROM `gutenberg_fts` WHERE `docid`=OLD.`rowid`; END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_AFTER_UPDATE AFTER UPDATE ON `gutenberg` BEGIN INSERT INTO `gutenberg_fts`(`docid`, `title`, `author`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`author`); END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_AFTER_INSERT AFTER INSERT ON `gutenberg` BEGIN INSERT INTO `gutenberg_fts`(`docid`, `title`, `author`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`author`); END"
        )
    }

    override fun f(connection: a_2) {
        v2.g_2.e(connection)
    }

    /**
     * Creation order matters: gutenberg must exist before the FTS table names it as content and
     * before triggers are attached to it. Every statement uses IF NOT EXISTS, so objects that
     * already exist are kept as they are.
     */
    override fun a(connection: a_2) {
        G4.g_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS `books` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `language` TEXT, `coverUrl` TEXT, `source` TEXT NOT NULL, `format` TEXT, `filePath` TEXT, `addedAt` INTEGER NOT NULL, `lastOpenedAt` INTEGER, `favorite` INTEGER NOT NULL, `progress` REAL NOT NULL, `locator` TEXT, PRIMARY KEY(`id`))"
        )
        G4.g_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS `bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT NOT NULL, `locator` TEXT NOT NULL, `label` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)"
        )
        G4.g_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS `ai_cache` (`key` TEXT NOT NULL, `result` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`key`))"
        )
        G4.g_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS `gutenberg` (`id` INTEGER NOT NULL, `languages` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `cats` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        // content=`gutenberg` makes this an external-content table: it indexes title and author
        // but takes the text from gutenberg, so it starts empty and is filled by the triggers
        // below.
        G4.g_2.a(
            connection,
            "CREATE VIRTUAL TABLE IF NOT EXISTS `gutenberg_fts` USING FTS4(`title` TEXT NOT NULL, `author` TEXT NOT NULL, content=`gutenberg`)"
        )
        // Because the FTS table keeps no copy of the text, old index entries are removed BEFORE an
        // update or delete, while the old row is still readable. New entries are added AFTER an
        // insert or update, using the row's rowid as docid, so the index tracks every change to
        // title and author.
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_BEFORE_UPDATE BEFORE UPDATE ON `gutenberg` BEGIN DELETE FROM `gutenberg_fts` WHERE `docid`=OLD.`rowid`; END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_BEFORE_DELETE BEFORE DELETE ON `gutenberg` BEGIN DELETE FROM `gutenberg_fts` WHERE `docid`=OLD.`rowid`; END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_AFTER_UPDATE AFTER UPDATE ON `gutenberg` BEGIN INSERT INTO `gutenberg_fts`(`docid`, `title`, `author`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`author`); END"
        )
        G4.g_2.a(
            connection,
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_gutenberg_fts_AFTER_INSERT AFTER INSERT ON `gutenberg` BEGIN INSERT INTO `gutenberg_fts`(`docid`, `title`, `author`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`author`); END"
        )
        // The identity hash written below matches the first string passed to P1.g_2 above. INSERT
        // OR REPLACE on the fixed id 42 keeps a single row however often this runs.
        G4.g_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        )
        G4.g_2.a(
            connection,
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3adfd3341f4ddb791d14cf9e29032bc')"
        )
    }

    /**
     * Drops all five tables. The gutenberg triggers go with gutenberg, because SQLite removes a
     * table's triggers when it drops the table; room_master_table is left in place.
     */
    override fun b(connection: a_2) {
        G4.g_2.a(connection, "DROP TABLE IF EXISTS `books`")
        G4.g_2.a(connection, "DROP TABLE IF EXISTS `bookmarks`")
        G4.g_2.a(connection, "DROP TABLE IF EXISTS `ai_cache`")
        G4.g_2.a(connection, "DROP TABLE IF EXISTS `gutenberg`")
        G4.g_2.a(connection, "DROP TABLE IF EXISTS `gutenberg_fts`")
    }

    override fun c(connection: a_2) {}

    override fun d(connection: a_2) {
        matches.o(connection)
    }
}
