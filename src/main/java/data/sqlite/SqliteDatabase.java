/*
 * Exposes database operations. Transactions can be begun, marked successful and ended, and
 * contention can be yielded. Statements are compiled or executed, and queries run from a
 * SqliteQuery return a Cursor.
 */
package data.sqlite;

import app.database.CompiledStatement;

import android.database.Cursor;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {

    void beginTransaction();

    void beginTransactionNonExclusive();

    CompiledStatement compileStatement(String sql);

    void endTransaction();

    void execSql(String sql);

    void execSqlArgs(Object[] bindArgs);

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean isOpen();

    Cursor query(SqliteQuery sqliteQuery);

    void setTransactionSuccessful();

    void yieldIfContended();
}
