package app.reader2;

import core.Unit;
import functions.Function1;
import runtime.MutableFloatState;

/**
 * Writes the slider value into progress.
 */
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
		float value = (Float) object;
		// Every kind writes the value the same way. The argument must be a Float, or the cast
		// throws.
		switch (kind) {
			case 0: 
				progress.set(value);
				break;
			case 1: 
				progress.set(value);
				break;
			case 2: 
				progress.set(value);
				break;
			case 3: 
				progress.set(value);
				break;
			default: 
				progress.set(value);
				break;
		}
		return Unit.INSTANCE;
	}
}
