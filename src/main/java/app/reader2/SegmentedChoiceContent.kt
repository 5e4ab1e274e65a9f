package app.reader2

import S.X2_2
import S.a3_2
import S.n3_2
import app.ui.screens.ActionHandler
import app.actions.AppContainer
import app.core.ChoiceLabel
import app.catalog.AppTheme
import app.settings.PageLayout
import app.catalog.ReaderSettings
import app.settings.TextScale

/** Segmented button rows for the reader settings; [mode] picks the option set. */
class SegmentedChoiceContent(
    val themes: ReaderSettings,
    val theme: y6.y_2,
    val font: AppContainer,
    val mode: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * In every mode, p1 must be an n3_2, p2 an X.o_2 and p3 an Int.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val result = Unit
        val empty = X.k_2.a
        val container = font
        val scope = theme
        val settings = themes
        when (mode) {
            0 -> {
                val rowScope = p1 as n3_2
                val composer = p2 as X.o_2
                var flags = p3 as Int
                // The rowScope bits are added only when the caller left bits 1 and 2 clear, giving
                // 4 if composer.g reports a change, else 2.
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.g(rowScope)) 4 else 2
                }
                // Skipped only when bits 1 and 4 are set and bit 0 is clear. For example, flags 18
                // goes to composer.R().
                if (composer.O(flags and 1, (flags and 0x13) != 18)) {
                    val options = PageLayout.entries
                    // One button per enum entry, in declaration order. X2_2.c gets the index and
                    // the entry count, so three entries pass 0, 1 and 2, each with 3.
                    options.forEachIndexed { index, option ->
                        val selected = settings.pageLayout == option
                        val holdersChanged = composer.i(scope) or composer.i(container)
                        // The option ordinal is part of the check so each button's cached onClick
                        // follows its own option as well as scope and container.
                        val changed = composer.e(option.ordinal) or holdersChanged
                        var onClick = composer.L()
                        if (changed || onClick == empty) {
                            onClick = ActionHandler(12, scope, container, option)
                            composer.i0(onClick)
                        }
                        a3_2.a(
                            rowScope, selected, onClick as () -> Unit, X2_2.c(index, options.size, composer),
                            null, false, null, null, null,
                            f0.i_2.d(-202506958, ChoiceLabel(14, option), composer),
                            composer, flags and 0xe, 504,
                        )
                    }
                } else {
                    composer.R()
                }
                return result
            }

            1 -> {
                val rowScope = p1 as n3_2
                // Same layout as mode 0, but over AppTheme with its own ActionHandler and
                // ChoiceLabel first arguments.
                val composer = p2 as X.o_2
                var flags = p3 as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.g(rowScope)) 4 else 2
                }
                if (composer.O(flags and 1, (flags and 0x13) != 18)) {
                    val options = AppTheme.entries
                    options.forEachIndexed { index, option ->
                        val selected = settings.theme == option
                        val changed = composer.i(scope) or composer.i(container) or composer.e(option.ordinal)
                        var onClick = composer.L()
                        if (changed || onClick == empty) {
                            onClick = ActionHandler(13, scope, container, option)
                            composer.i0(onClick)
                        }
                        a3_2.a(
                            rowScope, selected, onClick as () -> Unit, X2_2.c(index, options.size, composer),
                            null, false, null, null, null,
                            f0.i_2.d(-944080178, ChoiceLabel(15, option), composer),
                            composer, flags and 0xe, 504,
                        )
                    }
                } else {
                    composer.R()
                }
                return result
            }

            else -> {
                val rowScope = p1 as n3_2
                val composer = p2 as X.o_2
                val changedFlags = p3 as Int
                // Same rowScope rule as the other modes, written as a single expression.
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or if (composer.g(rowScope)) 4 else 2
                } else {
                    changedFlags
                }
                if (composer.O(flags and 1, (flags and 0x13) != 18)) {
                    val options = TextScale.entries
                    options.forEachIndexed { index, option ->
                        val selected = settings.textScale == option
                        val changed = composer.i(scope) or composer.i(container) or composer.e(option.ordinal)
                        var onClick = composer.L()
                        if (changed || onClick == empty) {
                            onClick = ActionHandler(16, scope, container, option)
                            composer.i0(onClick)
                        }
                        a3_2.a(
                            rowScope, selected, onClick as () -> Unit, X2_2.c(index, options.size, composer),
                            null, false, null, null, null,
                            f0.i_2.d(-1417389673, ChoiceLabel(18, option), composer),
                            composer, flags and 0xe, 504,
                        )
                    }
                } else {
                    composer.R()
                }
                return result
            }
        }
    }
}
