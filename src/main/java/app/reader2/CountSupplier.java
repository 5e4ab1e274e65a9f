/*
 * Supplies the first visible item index of the stored LazyListState, boxed as an Integer and read
 * fresh on each call; for example, 0 while the first item is at the top.
 */
package app.reader2;

import androidx.compose.foundation.lazy.LazyListState;
import kotlin.jvm.functions.Function0;

public final class CountSupplier implements Function0 {

  public final int kind;

  public final LazyListState density;

  public CountSupplier(LazyListState density, int i) {
    this.kind = i;
    this.density = density;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return this.density.getFirstVisibleItemIndex();

      default:
        return this.density.getFirstVisibleItemIndex();
    }
  }
}
