/*
 * Renders one line of text through A4_2.b, with kind telling what value holds and how its text is
 * found. The text is a bookmark label, a Library or Region label computed with the composer, an
 * author name, or a genre string mapped to an integer id for K4_2.a. Every branch passes the same
 * A4_2.b arguments apart from the text, and runs only when composer.O returns true, calling
 * composer.R otherwise.
 */
package app.reader2;

import S.A4_2;
import V4.K4_2;
import app.books.db.BookmarkEntity;
import app.catalog.Author;
import app.catalog.Library;
import app.catalog.Region;
import app.home.HomeScreenKt;
import app.books.ui.ReaderScreensKt;

public final class TextContentLambda implements n6.Function2 {

  public final int kind;

  public final Object value;

  public TextContentLambda(int i, Object obj) {
    this.kind = i;
    this.value = obj;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    X.o_2 composer = (X.o_2) obj;
    int intValue = ((Number) obj2).intValue();
    switch (this.kind) {
      case 0:
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
          A4_2.b(((BookmarkEntity) this.value).label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;

      case 1:
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
          A4_2.b(HomeScreenKt.label((Library) this.value, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;

      case 2:
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
          A4_2.b(((Author) this.value).name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;

      case 3:
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
          // Matching is exact and case-sensitive: "Poetry" or "essays" fall to the default id, and
          // a null value throws NullPointerException at the switch.
          A4_2.b(K4_2.a(switch ((String) this.value) {
            case "fiction" ->
              2131755483;
            case "drama" ->
              2131755482;
            case "literature" ->
              2131755485;
            case "poetry" ->
              2131755486;
            case "short stories" ->
              2131755487;
            default ->
              2131755484;
          }, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;

      // Any kind other than 0 to 3 lands here, so value must then be a Region or the cast throws.
      default:
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
          A4_2.b(ReaderScreensKt.label((Region) this.value, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
          composer.R();
        }
        return Y5.Unit.INSTANCE;
    }
  }
}
