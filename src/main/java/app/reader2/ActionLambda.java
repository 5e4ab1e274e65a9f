/*
 * Holds the arguments of one BookViewKt.PageThumbnail call and replays them each time it is
 * invoked with a composer and an Integer.
 */
package app.reader2;

public final class ActionLambda implements n6.Function2 {

  public final PdfDocument state;

  public final int start;

  public final int end;

  public final j0.r_2 modifier;

  public final int changedFlags;

  public ActionLambda(
      PdfDocument pdfDocument, int i, int i2, j0.r_2 modifier, int i3) {
    this.state = pdfDocument;
    this.start = i;
    this.end = i2;
    this.modifier = modifier;
    this.changedFlags = i3;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    X.o_2 composer = (X.o_2) obj;
    ((Integer) obj2).intValue();
    // Bit 0 of changedFlags is always set before it reaches X.b_2.G, so 6 becomes 7 while 7 stays
    // 7.
    BookViewKt.PageThumbnail(this.state, this.start, this.end, this.modifier, composer, X.b_2.G(this.changedFlags | 1));
    return Y5.Unit.INSTANCE;
  }
}
