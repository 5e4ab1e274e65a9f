package app.reader2;

public final class ConditionalSizeSupplier implements n6.Function0 {

  public final int kind;

  public final C.H_2 density;

  public final F.J_2 fallback;

  public final X.X_2 flag;

  public ConditionalSizeSupplier(C.H_2 density, F.J_2 fallback, X.X_2 mutableState, int i) {
    this.kind = i;
    this.density = density;
    this.fallback = fallback;
    this.flag = mutableState;
  }

  @Override // n6.Function0
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        // Kind 0 asks BookViewKt.isLoaded. Other kinds read flag as a Boolean directly, so it must
        // hold a non-null Boolean.
        return BookViewKt.isLoaded(this.flag) ? this.density.d.b.h() : this.fallback.j();

      default:
        return ((Boolean) this.flag.getValue()).booleanValue() ? this.density.d.b.h() : this.fallback.j();
    }
  }
}
