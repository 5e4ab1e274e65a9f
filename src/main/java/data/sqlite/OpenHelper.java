/*
 * Names a database, opens it for writing and toggles write-ahead logging.
 */
package data.sqlite;

import java.io.Closeable;

public interface OpenHelper extends Closeable {

    String getDatabaseName();

    SqliteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean z);
}
