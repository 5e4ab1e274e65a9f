/*
 * Captures the arguments of one BookViewKt.DocumentView call and replays them when invoked with a
 * composer and an Integer.
 */
package app.reader2;

public final class ContentSlotLambda implements n6.Function2 {

  public final PdfDocument state;

  public final C.H_2 density;

  public final float width;

  public final boolean enabled;

  public final n6.Function0 content;

  public final j0.r_2 modifier;

  public ContentSlotLambda(
      PdfDocument pdfDocument,
      C.H_2 density,
      float f,
      boolean z,
      n6.Function0 function0,
      j0.r_2 modifier,
      int i) {
    this.state = pdfDocument;
    this.density = density;
    this.width = f;
    this.enabled = z;
    this.content = function0;
    this.modifier = modifier;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    X.o_2 composer = (X.o_2) obj;
    ((Integer) obj2).intValue();
    // The flags passed through X.b_2.G are the constant 24577 on every call, whatever state was
    // captured.
    BookViewKt.DocumentView(this.state, this.density, this.width, this.enabled, this.content, this.modifier, composer, X.b_2.G(24577));
    return Y5.Unit.INSTANCE;
  }
}
