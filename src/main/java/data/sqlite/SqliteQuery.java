/*
 * Pairs SQL text with a step that binds its arguments to a program.
 */
package data.sqlite;

public interface SqliteQuery {

    void bindArgs(SqliteProgram sqliteProgram);

    String getSql();
}
