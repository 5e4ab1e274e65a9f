/*
 * Declares the Room database over five entity tables, one of them full-text, and hands out four
 * DAOs; Room generates the implementation of each abstract accessor.
 */
package com.zalmebex.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.books.db.AiCacheEntity
import app.books.db.BookDataSource
import app.books.db.BookEntity
import app.books.db.BookmarkDao
import app.books.db.BookmarkEntity
import app.books.db.DatabaseDao
import app.books.db.GutenbergEntity
import app.books.db.GutenbergFts
import app.books.db.GutenbergRepository

/** The app's database, "libra.db". */
@Database(
    entities = [BookEntity::class, BookmarkEntity::class, AiCacheEntity::class, GutenbergEntity::class, GutenbergFts::class],
    version = 1,
    exportSchema = false,
)
/**
 * Room checks the schema when it opens the file, so changing an entity without raising the version
 * makes opening an existing database fail.
 */
abstract class LibraDatabase : RoomDatabase() {
    abstract fun bookDao(): BookDataSource

    abstract fun bookmarkDao(): BookmarkDao

    abstract fun dao(): DatabaseDao

    abstract fun gutenbergRepository(): GutenbergRepository
}
