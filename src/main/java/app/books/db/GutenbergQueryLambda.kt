package app.books.db

import app.ai.sheet.FaithResultsScreen
import q0.J_2

/**
 * One lambda class serving two call sites, chosen by [kind].
 *
 * Kind 0 runs the paged `gutenberg` query on the connection it is given. The language
 * in [captured] must appear in the comma-separated `languages` column, or may be empty.
 * The category mask [index] must share a bit with `cats`, or may be 0. Rows come in id
 * order, 31 at a time, starting at offset [count].
 *
 * Any other kind places item [index] of [count] on an animated ellipse through the
 * graphics layer scope it is given. It reads the progress from the function in [captured].
 */
class GutenbergQueryLambda(
    val captured: Any?,
    val index: Int,
    val count: Int,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Kind selects one of two unrelated bodies, and each branch casts captured and p1 to its own
     * type, so a caller passing the wrong pair fails with ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val language = captured as String
                val connection = p1 as A2.a_2
                val statement = connection.i0(
                    "SELECT * FROM gutenberg\n" +
                            "           WHERE (? = '' OR (',' || languages || ',') LIKE '%,' || ? || ',%')\n" +
                            "             AND (? = 0 OR (cats & ?) != 0)\n" +
                            "           ORDER BY id LIMIT ? OFFSET ?"
                )
                try {
                    // Each filter value is bound twice, once for the "no filter" test and once for
                    // the filter itself. Wrapping languages in commas matches whole entries only:
                    // ",en,fr," matches '%,fr,%', but "f" does not. An empty language matches
                    // every row.
                    statement.N(language, 1)
                    statement.N(language, 2)
                    // A mask of 0 disables the category filter. Otherwise any shared bit matches,
                    // e.g. mask 6 matches cats 2 or 4.
                    val mask = index.toLong()
                    statement.c(3, mask)
                    statement.c(4, mask)
                    // The page size is fixed at 31, and count is the row offset of the page.
                    statement.c(5, 31)
                    statement.c(6, count.toLong())
                    val idIndex = v2.g_2.h(statement, "id")
                    val languagesIndex = v2.g_2.h(statement, "languages")
                    val titleIndex = v2.g_2.h(statement, "title")
                    val authorIndex = v2.g_2.h(statement, "author")
                    val catsIndex = v2.g_2.h(statement, "cats")
                    val list = ArrayList<GutenbergEntity>()
                    while (statement.e0()) {
                        list.add(
                            GutenbergEntity(
                                id = statement.getLong(idIndex).toInt(),
                                languages = statement.P(languagesIndex),
                                title = statement.P(titleIndex),
                                author = statement.P(authorIndex),
                                cats = statement.getLong(catsIndex).toInt(),
                            )
                        )
                    }
                    return list
                } finally {
                    // Closed even when binding or reading throws.
                    statement.close()
                }
            }

            else -> {
                val progress = captured as Function0<*>
                val scope = p1 as J_2
                val floatValue = (progress.invoke() as Number).toFloat()
                val position = index.toFloat()
                // Each item starts 0.13 later than the one before and eases over a window of 0.5,
                // e.g. item 2 covers 1.16 to 1.66.
                val start = 0.13f * position + 0.9f
                val eased = FaithResultsScreen.easeOutCubic(
                    FaithResultsScreen.fractionOf(floatValue, start, start + 0.5f)
                )
                // Items are spaced 2π/count apart, starting at -π/2, and all turn 0.22 rad per
                // unit of progress. A count of 0 gives an infinite or NaN angle, not an exception.
                val angle = (floatValue * 0.22f + (position * 6.2831855f / count + -1.5707964f)).toDouble()
                // 0 at the back of the ellipse, 1 at the front
                val depth = (Math.sin(angle).toFloat() + 1.0f) / 2.0f
                // As eased goes from 0 to 1, the radius grows from 0.7 to 1.0 of the 132 by 102
                // ellipse.
                val radiusScale = 0.3f * eased + 0.7f
                val cos = Math.cos(angle).toFloat()
                scope.x(scope.a() * 132 * cos * radiusScale)
                val sin = Math.sin(angle).toFloat()
                scope.B(scope.a() * 102 * sin * radiusScale)
                val scale = (0.4f * eased + 0.6f) * (0.34f * depth + 0.72f)
                scope.i(scale)
                scope.k(scale)
                // Ranges from 0.5 at the back to 1 at the front, multiplied by eased.
                scope.b((depth * 0.5f + 0.5f) * eased)
                return Unit
            }
        }
    }
}
