/*
 * Chooses what to do from the constructor's kind in one when expression, so a single class backs
 * many function values. Each branch casts its argument to the type it expects, so an argument of
 * another type throws ClassCastException. Kinds 6 and 9 build new instances of kinds 10 and 11,
 * and any kind not listed goes to the last branch.
 */
package app.speech

import app.catalog.CatalogBook
import app.catalog.Writer
import app.ui.screens.EmptyAction

/** Small lambdas for text matching, navigation and transitions, chosen by [kind]. */
internal class UiLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? =when(kind){
                0 -> "؛"
                // Adds one space after the matched text, so a match of "Hi" gives "Hi ".
                1 -> (o as MatchResult).value + " "
                2 -> v6.n_2.e0((o as MatchResult).value, '\'')
                // Kinds 3 and 4 return a VoiceInfo's network and legacy flags.
                3 -> (o as VoiceInfo).network
                4 -> (o as VoiceInfo).legacy
                5 -> EmptyAction(0)
                6 -> run {
                    val easing = t.y_2.b
                    s.A_2.c(t.d_2.r(220, 0, easing)).a(
                        s.F_2(s.W_2(null, s.T_2(i1.c_2(7, UiLambda(10)), t.d_2.r(220, 0, easing))))
                    )
                }
                7 -> s.A_2.d(t.d_2.r(150, 0, t.y_2.c))
                8 -> s.A_2.c(t.d_2.r(220, 0, t.y_2.b))
                9 -> run {
                    val easing = t.y_2.c
                    s.A_2.d(t.d_2.r(150, 0, easing)).a(
                        s.G_2(s.W_2(null, s.T_2(i1.c_2(8, UiLambda(11)), t.d_2.r(220, 0, easing))))
                    )
                }
                // Integer division by 40 drops the remainder, so 220 gives 5 and 39 gives 0.
                10 -> (o as Int) / 40
                11 -> (o as Int) / 40
                12 -> {
                    val builder = (o as e2.i_2).a
                    builder.n = e2.I_2.i
                    builder.o = ""
                    builder.m = true
                    Unit
                }
                13 -> {
                    val builder = (o as e2.i_2).a
                    builder.n = e2.I_2.i
                    builder.o = ""
                    builder.m = true
                    Unit
                }
                // Kinds 12, 13 and 15 are the same; this one differs from them by setting o to
                // false and taking n from g.
                14 -> {
                    val builder = (o as e2.i_2).a
                    builder.n = e2.I_2.g
                    builder.o = false
                    builder.m = true
                    Unit
                }
                15 -> {
                    val builder = (o as e2.i_2).a
                    builder.n = e2.I_2.i
                    builder.o = ""
                    builder.m = true
                    Unit
                }
                16 -> {
                    (o as e2.C_2).b = true
                    Unit
                }
                17 -> {
                    (o as e2.C_2).b = true
                    Unit
                }
                18 -> {
                    Q0.t_2.f(o as Q0.j)
                    Unit
                }
                // Kinds 19 and 20 ignore their argument and return constants.
                19 -> Unit
                20 -> true
                21 -> {
                    // Reads groups 1 and 2, so the regex needs at least two capture groups or this
                    // throws.
                    val groups = (o as MatchResult).groupValues
                    Pair(
                        v6.n_2.d0(groups[1]).toString(),
                        v6.n_2.d0(groups[2]).toString()
                    )
                }
                22 -> {
                    Q0.t_2.f(o as Q0.j)
                    Unit
                }
                23 -> {
                    Q0.t_2.f(o as Q0.j)
                    Unit
                }
                24 -> androidx.compose.animation.a_2.c(
                    s.A_2.c(t.d_2.r(180)),
                    s.A_2.d(t.d_2.r(120))
                )
                25 -> {
                    Q0.t_2.f(o as Q0.j)
                    Unit
                }
                26 -> (o as CatalogBook).id
                27 -> D.b_2(V4.Q.a(D.t_2.b))
                // Kind 28 returns a Writer's id; the fallback puts "ol-" before a CatalogBook's
                // id, so id 42 becomes "ol-42".
                28 -> (o as Writer).id
                else -> "ol-${(o as CatalogBook).id}"
            }

}
