/*
 * Wraps a one-argument action and a CatalogBook into a no-argument callback that, when invoked,
 * passes the book to the action and returns Unit.
 */
package app.catalog2;

import app.catalog.CatalogBook;
import core.Unit;
import functions.Function0;
import functions.Function1;

public final class ActionInvoker implements Function0 {
    public final Function1 action;
    public final CatalogBook state;
    public final int kind;

    public ActionInvoker(Function1 action, CatalogBook state, int kind) {
        this.kind = kind;
        this.action = action;
        this.state = state;
    }

    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every kind value, including unknown ones, takes the same path, so kind does not change
        // the result.
        switch (kind) {
            case 0:
                action.invoke(state);
                return unit;
            case 1:
                action.invoke(state);
                return unit;
            default:
                action.invoke(state);
                return unit;
        }
    }
}
