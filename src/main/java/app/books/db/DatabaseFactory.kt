/*
 * Returns an unbuilt Room builder for a database class and file name, leaving configuration and
 * the build to callers.
 */
package app.books.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

object DatabaseFactory {
    fun <T : RoomDatabase> create(context: Context, klass: Class<T>, name: String): RoomDatabase.Builder<T> =
        Room.databaseBuilder(context, klass, name)
}
