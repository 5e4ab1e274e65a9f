/*
 * Click callback that clears focus and then opens the detail view for the captured CatalogBook by
 * passing its id to NavActions.openDetail.
 */
package app.catalog2;

import app.catalog.CatalogBook;
import kotlin.Unit;
import androidx.compose.ui.focus.FocusManager;
import kotlin.jvm.functions.Function0;
import app.ui.screens.NavActions;

public final class ReaderRetryAction implements Function0 {
    public final FocusManager cache;
    public final NavActions client;
    public final CatalogBook page;
    public final int kind;

    public ReaderRetryAction(FocusManager focusManager, NavActions actions, CatalogBook manga, int kind) {
        this.kind = kind;
        this.cache = focusManager;
        this.client = actions;
        this.page = manga;
    }

    public final Object invoke() {
        // Both branches do the same thing, so kind does not affect the result; focus is cleared
        // before the id is read and navigation runs.
        switch (kind) {
            case 0:
                cache.clearFocus(false);
                String id = page.getId();
                client.openDetail(id);
                break;
            default:
                cache.clearFocus(false);
                String id2 = page.getId();
                client.openDetail(id2);
                break;
        }
        return Unit.INSTANCE;
    }
}
