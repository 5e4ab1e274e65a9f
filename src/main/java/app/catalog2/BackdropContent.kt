/*
 * Serves as a three-argument function called with a scope, a composer and an integer change mask,
 * all cast from Any?, so an argument of the wrong type throws ClassCastException. It builds a
 * ScreenBody from every field except items and snackbarHost. It passes that body to X.b_2.a,
 * together with the value of TextComponent.localGenreSet.a(items), and then hands snackbarHost to
 * S.L2_2.j. The return value is always Unit.
 */
package app.catalog2

import app.ui.screens.ActionHandler
import app.ui.screens.NavActions
import android.content.Context

/** Content of the screen backdrop: the screen body inside the key-set provider, plus the snackbar host. */
class BackdropContent(
    val items: HashSet<*>,
    val snackbarHost: S.R3_2,
    val navigator: NavActions,
    val searchState: X.X_2,
    val filterState: X.X_2,
    val listState: o0.i_2,
    val heroItems: List<*>,
    val showHero: Boolean,
    val queryText: X.X_2,
    val bannerState: S.b3_2,
    val isCompact: Boolean,
    val showcaseItems: List<*>,
    val allGroups: List<*>,
    val tracker: y6.y_2,
    val actions: ActionHandler,
    val dialogs: d.j,
    val sections: ArrayList<*>,
    val recentItems: List<*>,
    val sortChoices: List<*>,
    val labels: List<*>,
    val context: Context,
    val rows: List<*>,
    val expandedGroups: h0.r_2,
    val tabState: X.X_2,
    val sheetState: X.X_2,
    val menuState: X.X_2,
    val pagerState: X.X_2,
    val prefs: X.c0_2,
    val loadState: X.X_2,
    val emptyState: X.X_2,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as A.t_2
        val composer = p2 as X.o_2
        var changed = p3 as Int
        // Only when bits 1 and 2 (mask 6) are both clear does it add 4 or 2, chosen by
        // composer.g(scope); a mask of 0 thus becomes 4 or 2.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.g(scope)) 4 else 2
        }
        // The low bit and the test (changed and 0x13) != 18 go to composer.O; for example, changed
        // = 2 gives 2 != 18, which is true.
        if (composer.O(changed and 1, (changed and 0x13) != 18)) {
            X.b_2.a(TextComponent.localGenreSet.a(items),
                f0.i_2.d(-721825390,
                    ScreenBody(actions, navigator, bannerState, searchState, filterState, queryText, tabState,
                        sheetState, menuState, pagerState, loadState, emptyState, prefs, context, dialogs,
                        expandedGroups, sections, heroItems, showcaseItems, allGroups, recentItems, sortChoices,
                        labels, rows, listState, tracker, showHero, isCompact), composer),
                composer, 56)
            val modifier = A.b_2.l(scope.a(j0.o_2.b, j0.c_2.t))
            S.L2_2.j(snackbarHost, modifier, null, composer, 6, 4)
        } else {
            // When composer.O returns false, neither the body nor the snackbar host is added.
            composer.R()
        }
        return Unit
    }
}
