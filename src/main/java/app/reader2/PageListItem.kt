package app.reader2

import S.A4_2
import S.G2_2
import S.H4_2
import S.I4_2
import V4.K4_2
import app.text.StyledText

/**
 * Draws entry index of positions. A non-null string is shown as styled text. A null entry shows a
 * progress row at the pending index, and an ellipsis elsewhere unless an error is set.
 */
class PageListItem(
    val positions: List<*>,
    val colors: PagingState,
    val color: Long,
    val levels: T0.N_2,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val itemScope = p1 as C.d_2
        val index = (p2 as Number).toInt()
        val composer = p3 as X.o_2
        val changed = (p4 as Number).toInt()
        // The itemScope bits are filled in only when the caller left bits 1 and 2 clear. For
        // example, changed 0 becomes 4 if composer.g reports a change, else 2.
        var flags = if ((changed and 6) == 0) {
            (if (composer.g(itemScope)) 4 else 2) or changed
        } else {
            changed
        }
        // Same rule for the index, using bits 4 and 5: 32 or 16 is OR-ed in when both are clear.
        if ((changed and 0x30) == 0) {
            flags = flags or if (composer.e(index)) 32 else 16
        }
        // Skipped only when the 0x93 bits equal 146, meaning bits 1, 4 and 7 are set and bit 0 is
        // clear.
        if (composer.O(flags and 1, (flags and 0x93) != 146)) {
            // Every entry must be a String or null, and index must be below positions.size or the
            // read throws IndexOutOfBoundsException.
            val text = positions[index] as String?
            composer.X(1475695453)
            val modifier = j0.o_2.b
            val boxModifier = androidx.compose.foundation.layout.d_2.p(modifier, 0.0f, 720f, 1)
                .d(androidx.compose.foundation.layout.d_2.a)
            // Box layout node
            val boxPolicy = A.p_2.d(j0.c_2.m, false)
            val keyHash = composer.P
            val localMap = composer.m()
            val materialized = j0.a_2.c(composer, boxModifier)
            val constructor = I0.j.b
            composer.b0()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.l0()
            }
            val setMeasurePolicy = I0.j.f
            X.b_2.D(composer, boxPolicy, setMeasurePolicy)
            val setLocalMap = I0.j.e
            X.b_2.D(composer, localMap, setLocalMap)
            val setKeyHash = I0.j.g
            // The key-hash setter runs only when composer.O is true or the value read back differs
            // from keyHash.
            if (composer.O || composer.L() != keyHash) {
                e0.c_2.v(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = I0.j.d
            X.b_2.D(composer, materialized, setModifier)
            if (text != null) {
                composer.X(-633664681)
                N.c0_2.c(null, f0.i_2.d(1540929830, StyledText(2, text, levels), composer), composer, 48)
                composer.p(false)
            } else {
                val state = colors
                // The progress row shows only for the pending index and only until finished
                // becomes true.
                if (index == state.pendingIndex.value && !state.finished.value) {
                    composer.X(-633658942)
                    // Row with a progress indicator and the page counter
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, 12f, 1)
                    val verticalAlignment = j0.c_2.w
                    val rowPolicy = A.s0_2.a(A.i_2.a, verticalAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocalMap = composer.m()
                    val rowMaterialized = j0.a_2.c(composer, rowModifier)
                    composer.b0()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, rowPolicy, setMeasurePolicy)
                    X.b_2.D(composer, rowLocalMap, setLocalMap)
                    if (composer.O || composer.L() != rowKeyHash) {
                        e0.c_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    X.b_2.D(composer, rowMaterialized, setModifier)
                    val size = 20f
                    G2_2.a(
                        2f, 0, 390, 26, 0L, 0L, composer,
                        androidx.compose.foundation.layout.d_2.e(
                            androidx.compose.foundation.layout.d_2.o(modifier, size),
                            size,
                        ),
                    )
                    A.b_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 10f))
                    val label = K4_2.b(
                        2131755925,
                        arrayOf<Any>(state.progress.value + 1, state.total.value),
                        composer,
                    )
                    val style = (composer.k(I4_2.a) as H4_2).n
                    A4_2.b(
                        label, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        style, composer, 0, 0, 65530,
                    )
                    composer.p(true)
                    composer.p(false)
                } else {
                    // When an error is set, this branch opens an empty group and draws nothing for
                    // the entry.
                    if (state.error.value == null) {
                        composer.X(1831877442)
                        val dimmed = q0.r_2.b(0.4f, color)
                        A4_2.b(
                            "\u2026",
                            androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 0.0f, 0.0f, 16f, 7),
                            dimmed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, composer, 54, 0, 131064,
                        )
                    } else {
                        composer.X(1797646839)
                    }
                    composer.p(false)
                }
            }
            composer.p(true)
            composer.p(false)
        } else {
            composer.R()
        }
        return Unit
    }
}
