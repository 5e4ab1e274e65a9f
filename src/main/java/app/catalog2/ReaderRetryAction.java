package app.catalog2;

import app.catalog.CatalogBook;
import core.Unit;
import focus.FocusManager;
import functions.Function0;
import app.ui.screens.NavActions;

/**
 * Clears focus before opening the detail screen for the captured book's id. Every kind does the
 * same.
 */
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
        switch (kind) {
            case 0:
                FocusManager.clearFocus(cache);
                String id = page.id;
                client.openDetail(id);
                break;
            default:
                FocusManager.clearFocus(cache);
                String id2 = page.id;
                client.openDetail(id2);
                break;
        }
        return Unit.INSTANCE;
    }
}
