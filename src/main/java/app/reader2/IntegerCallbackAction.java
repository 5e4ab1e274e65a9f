/*
 * No-argument callback that passes a fixed index, boxed as an Integer, to a one-argument onClick
 * function and returns Unit, so one handler can serve many items.
 */
package app.reader2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntegerCallbackAction implements Function0 {
    public final Function1 onClick;
    public final int index;

    public IntegerCallbackAction(Function1 onClick, int index) {
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Integer valueOf = this.index;
        this.onClick.invoke(valueOf);
        return Unit.INSTANCE;
    }
}
