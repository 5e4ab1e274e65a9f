package app.books.db

import app.books.query.ListQueryLambda
import p2.v_2

/**
 * Read-side access to the Gutenberg catalogue stored in [database].
 */
class GutenbergRepository(
    val database: v_2,
) {
    val entityAdapter = EntityAdapter(3)

    /**
     * The IN list is sized by ids.size, so the SQL text changes with the number of ids.
     */
    fun findByIds(ids: List<Int>, continuation: e6.i_2<Any?>): Any? {
        val builder = StringBuilder()
        builder.append("SELECT * FROM gutenberg WHERE id IN (")
        v2.g_2.a(ids.size, builder)
        val s = builder.append(")").toString()
        return v2.g_2.m(continuation, ListQueryLambda(4, s, ids, false), database, true, false)
    }

    /**
     * Authors with no rows in gutenberg produce no result row, so they are absent from the counts
     * rather than 0.
     */
    fun countByAuthor(authors: ArrayList<String>, continuation: e6.i_2<Any?>): Any? {
        val builder = StringBuilder()
        builder.append("SELECT author, COUNT(*) AS n FROM gutenberg WHERE author IN (")
        v2.g_2.a(authors.size, builder)
        val s = builder.append(") GROUP BY author").toString()
        return v2.g_2.m(continuation, ListQueryLambda(6, s, authors, false), database, true, false)
    }

    companion object
}
