/*
 * Returns the lazy list's first visible item index when a condition holds, else the pager's
 * current page; kind only picks how the condition is tested. For example, true with item 12 at the
 * top gives 12, and false with the pager on page 3 gives 3.
 */
package app.reader2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ConditionalSizeSupplier implements Function0 {

  public final int kind;

  public final LazyListState density;

  public final PagerState fallback;

  public final MutableState flag;

  public ConditionalSizeSupplier(LazyListState density, PagerState fallback, MutableState mutableState, int i) {
    this.kind = i;
    this.density = density;
    this.fallback = fallback;
    this.flag = mutableState;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return BookViewKt.isLoaded(this.flag) ? this.density.getFirstVisibleItemIndex() : this.fallback.getCurrentPage();

      default:
        // flag must hold a non-null Boolean here, or the cast or the unboxing throws.
        return ((Boolean) this.flag.getValue()).booleanValue() ? this.density.getFirstVisibleItemIndex() : this.fallback.getCurrentPage();
    }
  }
}
