/*
 * Posted task that reads the current progress callback from its state when it runs and invokes it
 * with the progress clamped to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
 */
package app.reader2;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.State;

import kotlin.ranges.RangesKt;

public final class ScrollRunnable implements Runnable {
    public final State listenerState;
    public final float progress;

    public ScrollRunnable(float progress, State mutableState) {
        this.listenerState = mutableState;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ((Function1) listenerState.getValue()).invoke(RangesKt.coerceIn(progress, 0.0F, 1.0F));
    }
}
