package app.books.ui

import androidx.compose.foundation.layout.FillElement
import app.grid.AdaptiveGrid
import app.ui.screens.NavActions
import java.util.Locale

class BackdropContent(
  @JvmField val navActions : NavActions,
  @JvmField val selectionState : X.X_2<Any?>,
  @JvmField val filterState : X.X_2<Any?>,
  @JvmField val sortState : X.X_2<Any?>,
  @JvmField val query : String,
  @JvmField val entries : List<Any?>,
  @JvmField val categories : List<Any?>,
  @JvmField val locale : Locale,
  @JvmField val labels : Map<Any?, Any?>,
  @JvmField val focus : o0.i_2,
  @JvmField val expanded : Boolean,
  @JvmField val grouped : Boolean,
) : (A.t_2, X.o_2, Int) -> Unit {

  override fun invoke(scope : A.t_2, composer : X.o_2, changed : Int) {
    // The body runs unless the changed bits report unchanged inputs and skipping is allowed;
    // otherwise composer.R() skips it.
    if (composer.O(changed and 1, (changed and 0x11) != 16)) {
      val columns = D.a_2(160f)
      val fillMaxSize : FillElement = androidx.compose.foundation.layout.d_2.c
      val horizontalPadding = 16f
      // Padding is 16 on both sides, 0 on top and 32 at the bottom.
      val contentPadding : A.o0_2 = androidx.compose.foundation.layout.a_2.c(horizontalPadding, 0.0f, horizontalPadding, 32f, 2)
      val spacing = 12f
      val horizontalArrangement = A.i_2.g(spacing)
      val verticalArrangement = A.i_2.g(spacing)
      // sortState is not part of the change check.
      val invalid = composer.i(navActions) or
        composer.g(query) or
        composer.g(selectionState) or
        composer.i(focus) or
        composer.i(entries) or
        composer.h(expanded) or
        composer.g(filterState) or
        composer.h(grouped) or
        composer.i(locale) or
        composer.i(labels) or
        composer.i(categories)
      var content = composer.L()
      // The grid content lambda is stored in the composer slot. It is rebuilt only when a checked
      // input changed or the slot still holds the X.k_2.a marker.
      if (invalid || content === X.k_2.a) {
        val created = BackdropGridContent(navActions, selectionState, filterState, sortState, query, categories, entries, locale, labels, focus, grouped, expanded)
        composer.i0(created)
        content = created
      }
      AdaptiveGrid(columns, fillMaxSize, null, contentPadding, verticalArrangement, horizontalArrangement, null, false, null, content as (Any?) -> Unit, composer, 1772592, 916)
    } else {
      composer.R()
    }
  }
}
