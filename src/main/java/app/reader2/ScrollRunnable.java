package app.reader2;

import functions.Function1;

import runtime.MutableState;

import common.MathUtils;

public final class ScrollRunnable implements Runnable {
    public final MutableState listenerState;
    public final float progress;

    public ScrollRunnable(float progress, MutableState mutableState) {
        this.listenerState = mutableState;
        this.progress = progress;
    }

    /**
     * Clamps progress to 0..1, so 1.2 becomes 1.0. The listener is read from state when the
     * runnable runs, not when it is posted.
     */
    @Override
    public final void run() {
        ((Function1) listenerState.getValue()).invoke(MathUtils.clamp(progress, 0.0F, 1.0F));
    }
}
