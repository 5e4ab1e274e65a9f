/*
 * Draws two composable pieces selected by index, both shaped by the expanded flag. Index 0 draws
 * an icon at size 18 followed by a label, and both the icon and the label resource switch with
 * expanded. Any other index draws a padded row with a weighted section title and, only when
 * expanded, an extra G2_2.a element at size 14. Each body runs only when composer.O accepts the
 * changed flags; otherwise it calls composer.R(). p1 is never read, only the composer and flags.
 */
package app.ui.assistant

import S.A4_2
import S.G2_2
import S.H4_2
import S.I4_2
import S.X0_2

import V4.K4_2
import V4.W5_2
import V4.X5_2

import androidx.compose.foundation.layout.LayoutWeightElement

import java.util.ArrayList

import search.SectionTitles

/**
 * expanded is fixed at construction, so showing the other state needs a new instance.
 */
class ConversationFooterLambda(
    val index: Int,
    val expanded: Boolean,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (index) {
            0 -> {
                val composer = p2 as X.o_2
                val changed = p3 as Int
                // Bit 0 of changed, and whether bits 0 and 4 together differ from 16, decide
                // through composer.O whether the body runs.
                if (composer.O(changed and 1, (changed and 0x11) != 16)) {
                    val icon: w0.f_2
                    if (expanded) {
                        // Expanded takes its icon from X5_2.a(); collapsed takes the one held in
                        // W5_2.a.
                        icon = X5_2.a()
                    } else {
                        var cached = W5_2.a
                        // W5_2.a is a shared static slot, and null there means the icon has not
                        // been built yet.
                        if (cached == null) {
                            // Build and cache the "expand less" vector once
                            val builder = w0.e_2("Outlined.ExpandLess", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val defaultFillType = w0.G_2.a
                            val fill = q0.O(q0.r_2.b)
                            // Path commands are collected in drawing order and closed with w0.j.c
                            // before being added to the builder with the fill.
                            val pathNodes = ArrayList<Any>(32)
                            pathNodes.add(w0.n_2(12.0f, 8.0f))
                            pathNodes.add(w0.u_2(-6.0f, 6.0f))
                            pathNodes.add(w0.u_2(1.41f, 1.41f))
                            pathNodes.add(w0.m_2(12.0f, 10.83f))
                            pathNodes.add(w0.u_2(4.59f, 4.58f))
                            pathNodes.add(w0.m_2(18.0f, 14.0f))
                            pathNodes.add(w0.u_2(-6.0f, -6.0f))
                            pathNodes.add(w0.j.c)
                            @Suppress("UNCHECKED_CAST")
                            w0.e_2.a(builder, pathNodes as List<Nothing>, fill)
                            cached = builder.b()
                            W5_2.a = cached
                        }
                        icon = cached
                    }
                    val modifier = j0.o_2.b
                    // The icon is drawn at size 18 through d_2.k.
                    X0_2.b(icon, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), 0L, composer, 432, 8)
                    // The label resource follows the same flag as the icon, so the two always
                    // switch together.
                    val label = K4_2.a(if (expanded) 2131755914 else 2131755915, composer)
                    val labelStyle = (composer.k(I4_2.a) as H4_2).m
                    A4_2.b(
                        label, androidx.compose.foundation.layout.a_2.o(modifier, 6f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle, composer, 48, 0, 65532,
                    )
                } else {
                    composer.R()
                }
                return Unit
            }
            else -> {
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 0x11) != 16)) {
                    val horizontalPadding = 16f
                    val modifier = j0.o_2.b
                    // horizontalPadding fills the first and third padding slots, 6 the second, and
                    // 0 the fourth.
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(modifier, horizontalPadding, 6f, horizontalPadding, 0.0f, 8)
                    val centerVertically = j0.c_2.w
                    val measurePolicy = A.s0_2.a(A.i_2.a, centerVertically, composer, 48)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val materialized = j0.a_2.c(composer, rowModifier)
                    val nodeConstructor = I0.j.b
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, measurePolicy, I0.j.f)
                    X.b_2.D(composer, locals, I0.j.e)
                    val setKeyHash = I0.j.g
                    if (composer.O || composer.L() != keyHash) {
                        e0.c_2.v(keyHash, composer, keyHash, setKeyHash)
                    }
                    X.b_2.D(composer, materialized, I0.j.d)
                    // The row's title uses a fixed resource that does not depend on expanded.
                    val title = K4_2.a(2131755888, composer)
                    if (!(1.0f > 0.0)) {
                        B.a_2.a("invalid weight; must be greater than zero")
                    }
                    SectionTitles.Title(title, LayoutWeightElement(1.0f, true), composer, 0, 0)
                    // Each branch passes its own key to composer.X. Both paths are followed by
                    // p(false), then p(true), which closes the row.
                    if (expanded) {
                        composer.X(311783527)
                        // Drawn only while expanded, at size 14 through d_2.k, after the weighted
                        // title.
                        G2_2.a(1.5f, 0, 390, 26, 0L, 0L, composer, androidx.compose.foundation.layout.d_2.k(modifier, 14f))
                    } else {
                        composer.X(1057033344)
                    }
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.R()
                }
                return Unit
            }
        }
    }
}
