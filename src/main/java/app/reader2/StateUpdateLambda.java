/*
 * Offers three Function2 behaviours over two shared state holders, picked by kind. Kind 0 is a
 * plain callback that writes an index and an EpubTarget. The other kinds take a composer and an
 * Integer of bits; they emit UI only when composer.O returns true and call composer.R otherwise.
 */
package app.reader2;

import S.L2_2;
import app.auth.SignInScreen;

public final class StateUpdateLambda implements n6.Function2 {

  public final int kind;

  public final X.X_2 state;

  public final X.X_2 selected;

  public StateUpdateLambda(X.X_2 coverCache, X.X_2 reflowMode, int i) {
    this.kind = i;
    this.state = coverCache;
    this.selected = reflowMode;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        int intValue = ((Integer) obj).intValue();
        float floatValue = ((Float) obj2).floatValue();
        // Both holders get the same index: (3, 0.25f) sets state to 3 and selected to
        // EpubTarget(3, 0.25f).
        this.state.setValue(Integer.valueOf(intValue));
        this.selected.setValue(new EpubTarget(intValue, floatValue));
        return Y5.Unit.INSTANCE;

      case 1:
        X.o_2 composer = (X.o_2) obj;
        int intValue2 = ((Integer) obj2).intValue();
        if (composer.O(intValue2 & 1, (intValue2 & 3) != 2)) {
          Object remembered = composer.L();
          if (remembered == X.k_2.a) {
            remembered = new CounterStepLambda(this.state, this.selected, 2);
            composer.i0(remembered);
          }

          L2_2.k((n6.Function0) remembered, null, false, null, null, null, SignInScreen.composableLambda14, composer, 805306374, 510);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;

      default:
        X.o_2 composer2 = (X.o_2) obj;
        int intValue3 = ((Integer) obj2).intValue();
        if (composer2.O(intValue3 & 1, (intValue3 & 3) != 2)) {
          // Here state must hold a List and selected a Boolean. An empty list skips the u0_2 call,
          // but both branches call X and then reach the shared p(false).
          if (!((java.util.List) this.state.getValue()).isEmpty()) {
            composer2.X(725657033);
            S.u0_2.a.a((Boolean) this.selected.getValue(), null, composer2, 0);
          } else {
            composer2.X(995935184);
          }
          composer2.p(false);
        } else {
          composer2.R();
        }
        return Y5.Unit.INSTANCE;
    }
  }
}
