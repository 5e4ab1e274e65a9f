/*
 * One-argument callback that unboxes a Float and writes it into a MutableFloatState.
 */
package app.reader2;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SliderValueCallback implements Function1 {
    public final int kind;
    public final MutableFloatState progress;

    public SliderValueCallback(MutableFloatState progress, int kind) {
        this.kind = kind;
        this.progress = progress;
    }
	
	@Override
	public final Object invoke(Object object) {
		int kind = this.kind;
		// A non-Float argument throws ClassCastException, and null throws on unboxing.
		float value = (Float) object;
		// Every case, including the default, stores the same value, so kind does not change the
		// outcome.
		switch (kind) {
			case 0: 
				progress.setFloatValue(value);
				break;
			case 1: 
				progress.setFloatValue(value);
				break;
			case 2: 
				progress.setFloatValue(value);
				break;
			case 3: 
				progress.setFloatValue(value);
				break;
			default: 
				progress.setFloatValue(value);
				break;
		}
		return Unit.INSTANCE;
	}
}
