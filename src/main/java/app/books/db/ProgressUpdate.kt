/*
 * Acts as a one-argument callback in one of two modes fixed by the constructor. In the first mode
 * it saves a book's progress, locator and last-opened time on the given connection. In the second
 * it draws the brush shifted horizontally by the current value of chatState. The modes share
 * fields: locator holds chatState, bookId holds the brush, and lastOpenedAt is passed to E as a
 * Long.
 */
package app.books.db

class ProgressUpdate private constructor(
    private val kind: Int,
    private val progress: Float,
    private val lastOpenedAt: Long,
    private val locator: Any?,
    private val bookId: Any?,
) : Function1<Any?, Unit> {

    constructor(progress: Float, locator: String, lastOpenedAt: Long, bookId: String) : this(0, progress, lastOpenedAt, locator, bookId)

    constructor(chatState: X.W0_2<Float>, progress: Float, brush: q0.z_2, lastOpenedAt: Long) : this(1, progress, lastOpenedAt, chatState, brush)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val locator = this.locator as String
                val bookId = this.bookId as String
                val connection = p1 as A2.a_2
                val statement = connection.i0("UPDATE books SET progress = ?, locator = ?, lastOpenedAt = ? WHERE id = ?")
                // finally closes the statement even if binding or e0 throws.
                try {
                    statement.d(progress.toDouble(), 1)
                    statement.N(locator, 2)
                    statement.c(3, lastOpenedAt)
                    statement.N(bookId, 4)
                    statement.e0()
                } finally {
                    statement.close()
                }
            }
            else -> {
                val chatState = locator as X.W0_2<*>
                val brush = bookId as q0.z_2
                val drawScope = p1 as s0.d_2
                val fraction = (chatState.value as Number).toFloat()
                // Reads the upper 32 bits of d() as a float. With a width of 100 and a progress of
                // 20, a fraction of 0 gives -20, 0.5 gives 40 and 1 gives 100.
                val width = Float.fromBits((drawScope.d() shr 32).toInt())
                // Sweeps the brush from -progress across the full width as the fraction goes from 0 to 1.
                val translation = (width + progress) * fraction - progress
                (drawScope.i0().a as s4.i_2).C(translation, 0.0f)
                // finally shifts back by the same amount, so the translation does not outlive this
                // draw even if E throws.
                try {
                    s0.d_2.E(drawScope, brush, 0L, lastOpenedAt, 0.0f, null, 120)
                } finally {
                    (drawScope.i0().a as s4.i_2).C(-translation, -0.0f)
                }
            }
        }
    }
}
