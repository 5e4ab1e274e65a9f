/*
 * Callback that writes the captured string into the captured MutableState and returns Unit.
 */
package app.catalog2;

import core.Unit;
import functions.Function0;
import runtime.MutableState;

import java.util.List;

public final class SetValueAction implements Function0 {
    public final String value;
    public final MutableState state;
    public final int kind;

    public SetValueAction(String value, MutableState state, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
    }

    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches set the same value; kind 0 also reads HomeScreenKt.sections first, which
        // initializes that class on its first use.
        switch (kind) {
            case 0:
                List sections = HomeScreenKt.sections;
                state.setValue(value);
                return unit;
            default:
                state.setValue(value);
                return unit;
        }
    }
}
