/*
 * Two composable wrappers share one class, and each constructor fixes its kind. Kind 0 replays a
 * BookViewKt.zipScreen call for a book, and kind 1 draws one page image chosen from a list of
 * paths. number is reused: it is the changed flags in kind 0 and the list index in kind 1.
 */
package app.reader2;

import app.books.db.BookEntity;
import app.ui.screens.NavActions;
import java.util.List;
import G0.i_2;
import androidx.compose.foundation.layout.d_2;

public final class TitleListContent implements n6.Function2 {

    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final int number;

    public TitleListContent(NavActions navActions, BookEntity bookEntity, int i) {
        this.kind = 0;
        this.primary = navActions;
        this.secondary = bookEntity;
        this.number = i;
    }

    public TitleListContent(List list, int i, n6.Function2 function2) {
        this.kind = 1;
        this.primary = list;
        this.number = i;
        this.secondary = function2;
    }

    @Override // n6.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                X.o_2 composer = (X.o_2) obj;
                ((Integer) obj2).intValue();
                // Bit 0 of number is forced on, so 4 becomes 5.
                BookViewKt.zipScreen((NavActions) this.primary, (BookEntity) this.secondary, composer, X.b_2.G(this.number | 1));
                return Y5.Unit.INSTANCE;

            default:
                X.o_2 composer2 = (X.o_2) obj;
                int intValue = ((Integer) obj2).intValue();
                if (composer2.O(intValue & 1, (intValue & 3) != 2)) {
                    // number must be a valid index: with three paths, 2 picks the third and 3
                    // throws IndexOutOfBoundsException.
                    String path = (String) ((List) this.primary).get(this.number);
                    n6.Function2 function2 = (n6.Function2) this.secondary;
                    BookViewKt.PageBitmap(path, function2, d_2.c, i_2.b, false, composer2, 3456, 16);
                } else {
                    composer2.R();
                }
                return Y5.Unit.INSTANCE;
        }
    }
}
