/*
 * Replays one of five composable calls chosen by kind, casting the captured Object fields back to
 * what that call needs. The first constructor fixes kind 0 and the third fixes kind 2, so kinds 1,
 * 3 and any other value come only from the second constructor, which takes kind from its last
 * argument. The captured arguments must match the casts of the selected branch, or invoke throws
 * ClassCastException.
 */
package app.reader2;

import app.auth.SettingsScreensKt;
import app.catalog.ReaderSettings;
import app.common.LifecycleEffect;
import app.ui.screens.NavActions;

public final class ScreenContentLambda implements n6.Function2 {

  public final Object state;

  public final Object name;

  public final int changedFlags;

  public final Object modifier;

  public final int kind;

  public ScreenContentLambda(
      n6.Function0 function0, n6.c_2 function1, int i, f0.d_2 composableLambda, int i2) {
    this.kind = 0;
    this.state = function0;
    this.name = function1;
    this.changedFlags = i;
    this.modifier = composableLambda;
  }

  public ScreenContentLambda(
      Object selectedTab, Object onSelectedTabChange, n6.c_2 previewItemCount, int autoPlayIntervalMs, int prestartedScroller) {
    // Slots are filled out of parameter order: selectedTab goes to state, onSelectedTabChange to
    // modifier, and previewItemCount to name.
    this.kind = prestartedScroller;
    this.state = selectedTab;
    this.modifier = onSelectedTabChange;
    this.name = previewItemCount;
    this.changedFlags = autoPlayIntervalMs;
  }

  public ScreenContentLambda(
      NavActions navActions, String str, f0.d_2 composableLambda, int i) {
    this.kind = 2;
    this.state = navActions;
    this.name = str;
    this.modifier = composableLambda;
    this.changedFlags = i;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        X.o_2 composer = (X.o_2) obj;
        ((Integer) obj2).intValue();
        // Kind 0 passes changedFlags to PreviewBox as an ordinary argument and hands X.b_2.G the
        // fixed 3127 instead.
        BookViewKt.PreviewBox((n6.Function0) this.state, (n6.c_2) this.name, this.changedFlags, (f0.d_2) this.modifier, composer, X.b_2.G(3127));
        break;
      case 1:
        X.o_2 composer2 = (X.o_2) obj;
        ((Integer) obj2).intValue();
        BookViewKt.LanguageList((String) this.state, (ReaderSettings) this.modifier, (n6.c_2) this.name, composer2, X.b_2.G(this.changedFlags | 1));
        break;
      case 2:
        X.o_2 composer3 = (X.o_2) obj;
        ((Integer) obj2).intValue();
        SettingsScreensKt.SettingsCard((NavActions) this.state, (String) this.name, (f0.d_2) this.modifier, composer3, X.b_2.G(this.changedFlags | 1));
        break;
      case 3:
        X.o_2 composer4 = (X.o_2) obj;
        ((Integer) obj2).intValue();
        LifecycleEffect.ObserveLifecycle((androidx.lifecycle.w_2) this.state, (X1.g_2) this.modifier, (n6.c_2) this.name, composer4, X.b_2.G(this.changedFlags | 1));
        break;
      default:
        X.o_2 composer5 = (X.o_2) obj;
        ((Integer) obj2).intValue();
        // Here state is passed uncast, so any object fits, but modifier must be an
        // androidx.lifecycle.w_2.
        LifecycleEffect.ObserveLifecycleWithKey(this.state, (androidx.lifecycle.w_2) this.modifier, (n6.c_2) this.name, composer5, X.b_2.G(this.changedFlags | 1));
        break;
    }

    return Y5.Unit.INSTANCE;
  }
}
