/*
 * Draws a text label through S.A4_2.b. The label is string resource 2131755704 when showRetry is
 * true; otherwise it is resource 2131755703, formatted with the size of itemCount. The change mask
 * is used as given, with no scope check.
 */
package app.catalog2

/** Text button label: a fixed label, or one formatted with the number of items. */
class TextButtonContent(
    val showRetry: Boolean,
    val itemCount: List<*>,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as A.v0_2
        val composer = p2 as X.o_2
        val changed = p3 as Int
        // Mask 0x11 keeps bits 0 and 4, so changed = 16 gives 16 != 16, and composer.O gets false
        // as its second argument.
        if (composer.O(changed and 1, (changed and 0x11) != 16)) {
            val label: String
            if (showRetry) {
                label = A.C_2.i(composer, -302217703,
                    2131755704, composer,
                    false)
            } else {
                composer.X(-302216221)
                // The size of itemCount is the only format argument, so an empty list formats as
                // 0.
                label = V4.K4_2.b(2131755703,
                    arrayOf<Any?>(
                        itemCount.size
                    ), composer)
                composer.p(false)
            }
            S.A4_2.b(
                label, null,
                TextComponent.lambdaHint,
                0L,
                null,
                X0.t_2.t, null, 0L,
                null,
                null, 0L, 0, false, 0, 0,
                null, composer, 196992,
                0, 131034
            )
        } else {
            composer.R()
        }
        return Unit
    }
}
