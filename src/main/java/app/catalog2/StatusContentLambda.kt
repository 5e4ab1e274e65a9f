package app.catalog2

import app.catalog.LanguageCodes
import app.common.CommonLambdas
import app.actions.ActionLambdas
import app.settings.SettingsLambdas
import app.toolbar.ToolbarSingletons
import app.ui.screens.ScreenLambdas

/**
 * Kind 0: status item shown when a list has no entries (loading, no search results, error with retry).
 * Kind 1: dropdown menu content listing the available languages.
 */
class StatusContentLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * kind picks the branch in invoke: 0 for the first constructor, 1 for the second. state and
     * onToggle hold different types per kind, and the casts in invoke depend on that pairing.
     */
    val kind: Int
    /**
     * Holds a ReaderState for kind 0 and the language-select callback for kind 1.
     */
    val state: Any?
    val hasQuery: Boolean
    /**
     * Holds the retry callback (CommonLambdas) for kind 0 and the menu state (X.X_2) for kind 1.
     */
    val onToggle: Any?

    constructor(state: ReaderState, hasQuery: Boolean, onToggle: CommonLambdas) {
        kind = 0
        this.state = state
        this.hasQuery = hasQuery
        this.onToggle = onToggle
    }

    /**
     * The select callback goes into state and the menu state into onToggle, the reverse of what
     * the field names suggest.
     */
    constructor(onToggle: X.X_2, state: (Any?) -> Any?, hasQuery: Boolean) {
        kind = 1
        this.hasQuery = hasQuery
        this.state = state
        this.onToggle = onToggle
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val readerState = state as ReaderState
                val onRetry = onToggle as CommonLambdas
                val itemScope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(1 and changed, (changed and 0x11) != 16)) {
                    // LOADING is tested first, so the skeleton shows even when a query is set.
                    if (readerState == ReaderState.LOADING) {
                        // Each branch opens its own composer.X group and closes it with
                        // composer.p(false). A new branch must keep this pair balanced.
                        composer.X(1732471337)
                        SectionComponents.showSkeleton(0, composer)
                        composer.p(false)
                    } else if (hasQuery && (readerState == ReaderState.READY || readerState == ReaderState.OFFLINE_CACHED)) {
                        composer.X(1732475606)
                        // V4.L6_2.a stays null until the first build, so the paths below run once
                        // and later calls reuse the stored icon.
                        var icon = V4.L6_2.a
                        if (icon == null) {
                            // Builds the search-off icon once and caches it.
                            val builder = w0.e_2("Outlined.SearchOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false,
                                96)
                            // Both paths are filled from this one black colour, but each gets its
                            // own fill object.
                            val black = q0.r_2.b
                            val outlineFill = q0.O(black)
                            // The outline path traces the magnifier and its handle on the 24x24
                            // viewport given to the builder.
                            val outline = r.b_2(4)
                            outline.l(15.5f, 14.0f)
                            outline.h(-0.79f)
                            outline.k(-0.28f, -0.27f)
                            outline.e(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
                            outline.e(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
                            outline.e(6.08f, 3.0f, 3.28f, 5.64f, 3.03f, 9.0f)
                            outline.h(2.02f)
                            outline.e(5.3f, 6.75f, 7.18f, 5.0f, 9.5f, 5.0f)
                            outline.e(11.99f, 5.0f, 14.0f, 7.01f, 14.0f, 9.5f)
                            outline.n(11.99f, 14.0f, 9.5f, 14.0f)
                            outline.f(-0.17f, 0.0f, -0.33f, -0.03f, -0.5f, -0.05f)
                            outline.r(2.02f)
                            outline.e(9.17f, 15.99f, 9.33f, 16.0f, 9.5f, 16.0f)
                            outline.f(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
                            outline.j(14.0f, 14.71f)
                            outline.r(0.79f)
                            outline.k(5.0f, 4.99f)
                            A.C_2.w(outline, 20.49f, 19.0f, 15.5f, 14.0f)
                            w0.e_2.a(builder, outline.m as ArrayList<*>, outlineFill)
                            val crossFill = q0.O(black)
                            // The cross path is a separate shape added after the outline, so it
                            // draws on top of it.
                            val cross = r.b_2(4)
                            cross.l(6.47f, 10.82f)
                            cross.k(-2.47f, 2.47f)
                            cross.k(-2.47f, -2.47f)
                            cross.k(-0.71f, 0.71f)
                            cross.k(2.47f, 2.47f)
                            cross.k(-2.47f, 2.47f)
                            cross.k(0.71f, 0.71f)
                            cross.k(2.47f, -2.47f)
                            cross.k(2.47f, 2.47f)
                            cross.k(0.71f, -0.71f)
                            cross.k(-2.47f, -2.47f)
                            cross.k(2.47f, -2.47f)
                            cross.a()
                            w0.e_2.a(builder, cross.m as ArrayList<*>, crossFill)
                            icon = builder.b()
                            V4.L6_2.a = icon
                        }
                        TextComponent.showIcon(icon, V4.K4_2.a(2131755662, composer), null, null, null, composer,
                            384, 24)
                        composer.p(false)
                    } else {
                        composer.X(1732479432)
                        TextComponent.showIcon(V4.M5_2.a(), V4.K4_2.a(2131755650, composer),
                            V4.K4_2.a(2131755649, composer), null, onRetry, composer, 0, 8)
                        composer.p(false)
                    }
                } else {
                    composer.R()
                }
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = state as (Any?) -> Any?
                val menuState = onToggle as X.X_2
                val menuScope = p1 as A.z_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(1 and changed, (changed and 0x11) != 16)) {
                    // empty is the marker composer.L() returns when nothing is stored. A click
                    // lambda is rebuilt on that marker or when onSelect changed, and reused
                    // otherwise.
                    val empty = X.k_2.a
                    // The header item is added only with a query. The else branch still opens a
                    // group so that the single composer.p(false) after the if closes either one.
                    if (hasQuery) {
                        composer.X(1265071246)
                        val text = ToolbarSingletons.menuHeaderText
                        val invalid = composer.g(onSelect)
                        var onClick = composer.L()
                        if (invalid || onClick === empty) {
                            onClick = SettingsLambdas(onSelect, menuState, 2)
                            composer.i0(onClick)
                        }
                        @Suppress("UNCHECKED_CAST")
                        S.m_2.b(text, onClick as () -> Unit, null, null, false, null, null, composer, 6, 508)
                    } else {
                        composer.X(539500871)
                    }
                    composer.p(false)
                    // One menu item per entry in LanguageCodes.languages, in that order.
                    for (language in LanguageCodes.languages) {
                        val text = f0.i_2.d(-1494972981, ActionLambdas(16, language), composer)
                        // `or` rather than `||`, so composer.g runs for both onSelect and language
                        // on every pass.
                        val invalid = composer.g(onSelect) or composer.g(language)
                        var onClick = composer.L()
                        if (invalid || onClick === empty) {
                            onClick = ScreenLambdas(14, onSelect, language, menuState)
                            composer.i0(onClick)
                        }
                        @Suppress("UNCHECKED_CAST")
                        S.m_2.b(text, onClick as () -> Unit, null, null, false, null, null, composer, 6, 508)
                    }
                } else {
                    composer.R()
                }
                return Unit
            }
        }
    }
}
