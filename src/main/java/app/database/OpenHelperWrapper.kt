/*
 * Acts as an OpenHelper that delays creating the real helper until a database is first requested,
 * through a lazy delegate built by ProviderLambda. Close and write-ahead-logging changes reach the
 * helper only once it exists.
 */
package app.database

import android.content.Context
import app.actions.ProviderLambda
import data.sqlite.Callback
import data.sqlite.OpenHelper
import data.sqlite.SqliteDatabase

class OpenHelperWrapper(
    @JvmField val context: Context,
    @JvmField val databaseName: String?,
    @JvmField val callback: Callback,
    @JvmField val inMemory: Boolean
) : OpenHelper {

    @JvmField
    var writeAheadLoggingEnabled = false

    @JvmField
    val delegate = lazy(ProviderLambda(3, this))

    override val writableDatabase: SqliteDatabase
        get() = delegate.value.openDatabase(true)

    override fun close() {
        // Only touch the helper if it has already been created
        if (delegate.isInitialized()) delegate.value.close()
    }

    override fun getDatabaseName(): String? {
        return databaseName
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (delegate.isInitialized())
            delegate.value.setWriteAheadLoggingEnabled(enabled)
        // The flag is stored even when no helper exists yet.
        writeAheadLoggingEnabled = enabled
    }
}
