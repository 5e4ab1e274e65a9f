package app.reader2;

public final class CountSupplier implements n6.Function0 {

  public final int kind;

  public final C.H_2 density;

  public CountSupplier(C.H_2 density, int i) {
    this.kind = i;
    this.density = density;
  }

  @Override // n6.Function0
  public final Object invoke() {
    // Both branches are identical, so kind does not change the result.
    switch (this.kind) {
      case 0:
        return this.density.d.b.h();

      default:
        return this.density.d.b.h();
    }
  }
}
