/*
 * Serves several callbacks, chosen by the action code. Codes 0 and 1 step an integer section state
 * down or up by one and publish a fresh EpubTarget at the start of that section. Every other code
 * clears a flag state to false and a text state to empty. The two MutableState fields therefore
 * hold different types depending on the action.
 */
package app.reader2;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class CounterStepLambda implements Function0<Unit> {
    public final int action;
    public final MutableState primaryState;
    public final MutableState secondaryState;

    public CounterStepLambda(MutableState mutableState, MutableState mutableState2, int i) {
        this.action = i;
        primaryState = mutableState;
        secondaryState = mutableState2;
    }

    @Override
    public final Unit invoke() {
        switch (this.action) {
            case 0: {
                MutableState section = this.primaryState;
                // The state is written before the target is built, so the target uses the new
                // value: section 4 becomes 3 and the target is EpubTarget(3, 0.0). No bound is
                // checked here.
                section.setValue(((Number) section.getValue()).intValue() - 1);
                EpubTarget target = new EpubTarget(((Number) section.getValue()).intValue(), 0.0F);
                secondaryState.setValue(target);
                break;
            }
            case 1: {
                MutableState section = this.primaryState;
                section.setValue(((Number) section.getValue()).intValue() + 1);
                EpubTarget target = new EpubTarget(((Number) section.getValue()).intValue(), 0.0F);
                secondaryState.setValue(target);
                break;
            }
            // Code 2 and any unknown code behave the same.
            case 2:
                primaryState.setValue(Boolean.FALSE);
                secondaryState.setValue("");
                break;
            default:
                primaryState.setValue(Boolean.FALSE);
                secondaryState.setValue("");
                break;
        }
        return Unit.INSTANCE;
    }
}
