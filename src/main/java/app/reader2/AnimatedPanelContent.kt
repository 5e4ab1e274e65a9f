/*
 * Builds the composable body of an animated reader panel. invoke takes the composer from its
 * second argument and ignores the other two. It packs all eight captured values into a
 * PanelContent lambda, which f0.i_2.d wraps under a fixed key, and passes that lambda to d4_2.a.
 */
package app.reader2

import S.d4_2

class AnimatedPanelContent(
    val visible: X.X_2,
    val expanded: X.b0_2,
    val child: ReaderPanelState,
    val definitions: Boolean,
    val selectionState: Boolean,
    val nextFocusRequester: X.X_2,
    val prevFocusRequester: X.X_2,
    val selection: X.X_2,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as X.o_2
        d4_2.a(
            null,
            null,
            q0.r_2.b(0.96f, (composer.k(S.X_2.a) as S.V_2).p),
            0L,
            0.0f,
            2f,
            null,
            f0.i_2.d(
                1735391243,
                PanelContent(
                    visible, expanded, child, definitions, selectionState,
                    nextFocusRequester, prevFocusRequester, selection,
                ),
                composer,
            ),
            composer,
            12779520,
            91,
        )
        return Unit
    }
}
