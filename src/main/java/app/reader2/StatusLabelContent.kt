/*
 * Shows an answer in two layouts chosen by mode. Mode 0 emits a padded column node step by step.
 * It draws the answer text inside it through a second instance in mode 1, and may add a pending
 * label and a count label below. Mode 1 only draws visible.text with a theme text style.
 */
package app.reader2

import S.A4_2
import S.H4_2
import S.I4_2
import V4.K4_2
import app.ai.AiAnswer

/** Mode 0 draws the answer with its status lines, mode 1 only the answer text. */
class StatusLabelContent(
    visible: AiAnswer,
    mode: Int,
) : Function2<Any?, Any?, Any?> {
    val mode: Int = mode
    val visible: AiAnswer = visible

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = p1 as X.o_2
                val flags = p2 as Int
                // composer.O gets the low flag bit and whether the two low bits differ from 2.
                // Flags 2 gives false, and a false result skips the body through composer.R.
                if (composer.O(flags and 1, (flags and 3) != 2)) {
                    val modifier = j0.o_2.b
                    val padded = androidx.compose.foundation.layout.a_2.k(modifier, 16f)
                    // Column layout node
                    val columnPolicy = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j0.a_2.c(composer, padded)
                    val constructor = I0.j.b
                    composer.b0()
                    // When the O property is true, the node is created from I0.j.b. Otherwise l0
                    // is called instead.
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, columnPolicy, I0.j.f)
                    X.b_2.D(composer, localMap, I0.j.e)
                    val setKeyHash = I0.j.g
                    // The key hash is written only when O is true or the stored value differs from
                    // it.
                    if (composer.O || composer.L() != keyHash) {
                        e0.c_2.v(keyHash, composer, keyHash, setKeyHash)
                    }
                    X.b_2.D(composer, materialized, I0.j.d)
                    val answer = visible
                    // The answer text is drawn by a new StatusLabelContent in mode 1, wrapped
                    // under a fixed key.
                    N.c0_2.c(null, f0.i_2.d(529365958, StatusLabelContent(answer, 1), composer), composer, 48)
                    // Each branch opens a group with its own key, and both are closed by the
                    // p(false) below, so the pending and non-pending layouts stay apart.
                    if (answer.pending) {
                        composer.X(644116434)
                        val label = K4_2.a(2131755094, composer)
                        val style = (composer.k(I4_2.a) as H4_2).o
                        val primary = (composer.k(S.X_2.a) as S.V_2).a
                        A4_2.b(
                            label,
                            androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 8f, 0.0f, 0.0f, 13),
                            primary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            style, composer, 48, 0, 65528,
                        )
                    } else {
                        composer.X(598079295)
                    }
                    composer.p(false)
                    val count = answer.count
                    if (count == null) {
                        composer.X(644323079)
                    } else {
                        composer.X(644323080)
                        // The count is converted with toInt and passed as the only format
                        // argument. A null count draws nothing.
                        val label = K4_2.b(2131755128, arrayOf<Any>(count.toInt()), composer)
                        val style = (composer.k(I4_2.a) as H4_2).o
                        A4_2.b(
                            label, null, (composer.k(S.X_2.a) as S.V_2).s, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, style, composer, 0, 0, 65530,
                        )
                    }
                    composer.p(false)
                    // This p(true) follows both p(false) calls and is the last call on the column
                    // node started with b0.
                    composer.p(true)
                } else {
                    composer.R()
                }
                return Unit
            }

            else -> {
                val composer = p1 as X.o_2
                val flags = p2 as Int
                if (composer.O(flags and 1, (flags and 3) != 2)) {
                    A4_2.b(
                        visible.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.k(I4_2.a) as H4_2).k, composer, 0, 0, 65534,
                    )
                } else {
                    composer.R()
                }
                return Unit
            }
        }
    }
}
