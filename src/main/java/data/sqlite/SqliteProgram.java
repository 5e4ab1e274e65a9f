/*
 * Binds values to statement parameters by index, but bindDouble and bindString take the index
 * last.
 */
package data.sqlite;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {

    void bindBlob(int i, byte[] bArr);

    void bindDouble(double d, int i);

    void bindLong(int i, long j);

    void bindNull(int i);

    void bindString(String str, int i);
}
