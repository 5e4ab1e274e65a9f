/*
 * Forwards SqliteProgram bind and close calls to an Android SQLiteProgram. bindString and
 * bindDouble receive the value before the index, so the arguments are swapped into SQLiteProgram's
 * index-first order. Indices follow SQLite's binding, starting at 1.
 */
package app.database

import android.database.sqlite.SQLiteProgram
import data.sqlite.SqliteProgram

open class SqliteProgramWrapper(@JvmField val program: SQLiteProgram) : SqliteProgram {

    final override fun bindBlob(index: Int, value: ByteArray) {
        program.bindBlob(index, value)
    }

    final override fun bindString(value: String, index: Int) {
        program.bindString(index, value)
    }

    final override fun bindLong(index: Int, value: Long) {
        program.bindLong(index, value)
    }

    final override fun bindDouble(value: Double, index: Int) {
        program.bindDouble(index, value)
    }

    final override fun bindNull(index: Int) {
        program.bindNull(index)
    }

    final override fun close() {
        program.close()
    }
}
