/*
 * Callback chosen by action code. Codes 0 and 1 both pass the state's current text to the
 * callback. Any other code sets the state to false and passes an empty string.
 */
package app.reader2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class StringValueLambda implements Function0 {
    public final int action;
    public final Function1 callback;
    public final MutableState state;

    public StringValueLambda(Function1 function1, MutableState mutableState, int i) {
        this.action = i;
        callback = function1;
        state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                callback.invoke((String) state.getValue());
                return Unit.INSTANCE;
            case 1:
                callback.invoke((String) state.getValue());
                return Unit.INSTANCE;
            default:
                // In this branch the state holds a Boolean rather than text, so the same field is
                // typed differently per action.
                state.setValue(Boolean.FALSE);
                callback.invoke("");
                return Unit.INSTANCE;
        }
    }
}
