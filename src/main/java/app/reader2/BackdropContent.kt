/*
 * Renders one of two composable bodies from a single class, and each constructor fixes the mode.
 * Several fields are shared slots whose type depends on the mode, so invoke casts each slot back
 * to what that constructor stored. Mode 0 wraps a ReaderPanelContent lambda and passes it to
 * d4_2.a. Mode 1 keeps a LazyListContent lambda in the composer and hands it to V4.G_2.a.
 */
package app.reader2

import S.d4_2
import androidx.compose.foundation.layout.FillElement
import app.ui.screens.NavActions
import app.books.ui.LazyListContent
import app.actions.AppContainer
import app.books.db.BookEntity
import app.settings.BackdropData
import java.util.Locale

/**
 * Holds the captures of two composable lambdas; [mode] picks which one runs.
 * Mode 0 draws the animated reader panel, mode 1 the backdrop list.
 */
class BackdropContent : Function3<Any?, Any?, Any?, Any?> {
    val mode: Int
    /**
     * Holds a BackdropData in mode 1 and a ReaderPanelModel in mode 0.
     */
    val model: Any?
    val panelStateOrLocale: Any?
    val title: String
    val navActions: NavActions
    /**
     * Holds the scope (y6.y_2) in mode 0 and firstIntState (X.c0_2) in mode 1.
     */
    val scopeOrState: Any?
    val firstState: X.X_2
    /**
     * Holds the AppContainer in mode 0 and firstList in mode 1. bookOrList below likewise holds
     * the BookEntity or secondList.
     */
    val containerOrList: Any?
    val secondState: X.X_2
    val bookOrList: Any?
    val thirdState: X.X_2
    /**
     * In mode 1 this slot carries secondIntState, which invoke casts back to X.c0_2.
     */
    val observedState: X.W0_2
    /**
     * In mode 0 this slot carries the X.b0_2 toggle state, which invoke casts back before passing
     * it on.
     */
    val extraState: X.X_2

    constructor(
        data: BackdropData,
        navActions: NavActions,
        firstState: X.X_2,
        secondState: X.X_2,
        thirdState: X.X_2,
        extraState: X.X_2,
        firstIntState: X.c0_2,
        secondIntState: X.c0_2,
        title: String,
        firstList: List<*>,
        secondList: List<*>,
        locale: Locale,
    ) {
        // The casts in invoke's else branch mirror these assignments one for one, so moving a
        // value to another slot needs the same change there.
        mode = 1
        this.model = data
        this.panelStateOrLocale = locale
        this.title = title
        this.navActions = navActions
        this.scopeOrState = firstIntState
        this.firstState = firstState
        this.containerOrList = firstList
        this.secondState = secondState
        this.bookOrList = secondList
        this.thirdState = thirdState
        this.observedState = secondIntState
        this.extraState = extraState
    }

    constructor(
        navActions: NavActions,
        panelModel: ReaderPanelModel,
        panelState: ReaderPanelState,
        scope: y6.y_2,
        container: AppContainer,
        book: BookEntity,
        title: String,
        firstState: X.X_2,
        observedState: X.W0_2,
        extraState: X.b0_2,
        secondState: X.X_2,
        thirdState: X.X_2,
    ) {
        mode = 0
        this.navActions = navActions
        this.model = panelModel
        this.panelStateOrLocale = panelState
        this.scopeOrState = scope
        this.containerOrList = container
        this.bookOrList = book
        this.title = title
        this.firstState = firstState
        this.observedState = observedState
        this.extraState = extraState
        this.secondState = secondState
        this.thirdState = thirdState
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val panelModel = model as ReaderPanelModel
                val panelState = panelStateOrLocale as ReaderPanelState
                val scope = scopeOrState as y6.y_2
                val container = containerOrList as AppContainer
                val book = bookOrList as BookEntity
                val toggleState = extraState as X.b0_2
                val composer = p2 as X.o_2
                // Unlike mode 1, this branch reads no flags and has no skip check. The color given
                // to d4_2.a is built from 0.96f and a theme value read with composer.k.
                d4_2.a(
                    null,
                    null,
                    q0.r_2.b(0.96f, (composer.k(S.X_2.a) as S.V_2).p),
                    0L,
                    0.0f,
                    2f,
                    null,
                    f0.i_2.d(
                        -1856980214,
                        ReaderPanelContent(
                            navActions, panelModel, panelState, scope, container, book, title,
                            firstState, observedState, toggleState, secondState, thirdState,
                        ),
                        composer,
                    ),
                    composer,
                    12779520,
                    91,
                )
                return Unit
            }

            else -> {
                val data = model as BackdropData
                val locale = panelStateOrLocale as Locale
                val firstIntState = scopeOrState as X.c0_2
                val firstList = containerOrList as List<*>
                val secondList = bookOrList as List<*>
                val secondIntState = observedState as X.c0_2
                val composer = p2 as X.o_2
                val flags = p3 as Int
                // composer.O gets the low bit of flags and whether the 0x11 bits differ from 16.
                // Flags 16 gives false there, and 17 or 0 gives true. When O returns false, the
                // whole list is skipped through composer.R.
                if (composer.O(flags and 1, (flags and 0x11) != 16)) {
                    val fill: FillElement = androidx.compose.foundation.layout.d_2.c
                    val padding = androidx.compose.foundation.layout.a_2.c(0.0f, 0.0f, 0.0f, 32f, 7)
                    // Only data, locale, title, navActions, firstIntState, firstState, firstList,
                    // secondState and secondList feed the change check. thirdState, extraState and
                    // secondIntState do not, so a new value in only those keeps the remembered
                    // lambda.
                    var changed = composer.i(data) or composer.i(locale)
                    changed = changed or composer.g(title)
                    changed = changed or composer.i(navActions) or composer.g(firstIntState)
                    changed = changed or composer.g(firstState) or composer.i(firstList)
                    changed = changed or composer.g(secondState) or composer.i(secondList)
                    // List content is remembered until one of its inputs changes
                    var content = composer.L()
                    // X.k_2.a marks an empty slot, so the first composition always builds the
                    // lambda even when nothing reports a change.
                    if (changed || content == X.k_2.a) {
                        val created = LazyListContent(
                            data, navActions, firstState, secondState, thirdState, extraState,
                            firstIntState, secondIntState, title, firstList, secondList, locale,
                        )
                        composer.i0(created)
                        content = created
                    }
                    // The list gets the fill modifier, a padding whose only nonzero value is 32f,
                    // and the remembered item content.
                    V4.G_2.a(
                        fill, null, padding, false, null, null, null, false, null,
                        content as Function1<*, *>, composer, 390, 506,
                    )
                } else {
                    composer.R()
                }
                return Unit
            }
        }
    }
}
