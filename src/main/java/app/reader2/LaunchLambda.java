/*
 * Callback that launches one of two coroutines on the captured scope, chosen by the action code.
 * Code 0 starts SetFontScaleMaxCoroutine and any other code starts SetFontScaleCoroutine. Both
 * coroutines receive the container and the animatable fraction, and the launch arguments are
 * otherwise identical.
 */
package app.reader2;

import functions.Function0;

import coroutines.CoroutineScope;
import coroutines.CoroutineBuilders;

import app.actions.AppContainer;

import runtime.AnimatableScope;

import stdlib.Unit;

public final class LaunchLambda implements Function0 {
    public final int action;
    public final CoroutineScope scope;
    public final AppContainer container;
    public final AnimatableScope fraction;

    public LaunchLambda(CoroutineScope coroutineScope, AppContainer launcherSpec, AnimatableScope capturedState, int i) {
        this.action = i;
        scope = coroutineScope;
        container = launcherSpec;
        fraction = capturedState;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                CoroutineBuilders.launch(scope, null, new SetFontScaleMaxCoroutine(container, fraction, null), 3);
                return Unit.INSTANCE;
            default:
                CoroutineBuilders.launch(scope, null, new SetFontScaleCoroutine(container, fraction, null), 3);
                return Unit.INSTANCE;
        }
    }
}
