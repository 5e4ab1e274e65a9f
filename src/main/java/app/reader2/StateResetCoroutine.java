/*
 * Coroutine body that resets shared gesture state. It sets the animatable fraction to 1, clears
 * the offset to zero and then reports false to the state-change callback. create copies the
 * captured callback and states onto a new continuation, and invoke runs that copy straight
 * through, so each run uses a fresh instance.
 */
package app.reader2;

import suspending.SuspendLambda;

import functions.Function1;
import functions.Function2;

import continuations.Continuation;

import coroutines.CoroutineScope;

import stdlib.Unit;
import stdlib.ResultUtils;

import runtime.AnimatableScope;
import runtime.MutableState;

import geometry.Offset;

public final class StateResetCoroutine extends SuspendLambda implements Function2 {
    public final Function1 onStateChange;
    public final AnimatableScope fraction;
    public final MutableState offsetState;

    public StateResetCoroutine(Function1 onStateChange, AnimatableScope fraction,
                               MutableState offsetState, Continuation continuation) {
        super(2, continuation);
        this.onStateChange = onStateChange;
        this.fraction = fraction;
        this.offsetState = offsetState;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        AnimatableScope fraction = this.fraction;
        MutableState offsetState = this.offsetState;
        return new StateResetCoroutine(onStateChange, fraction, offsetState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        StateResetCoroutine coroutine = (StateResetCoroutine) create((Continuation) obj2, scope);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown before any state changes.
        ResultUtils.throwOnFailure(obj);
        this.fraction.setFraction(1.0F);
        // Offset packs both coordinates into one long, so 0 means x and y are both zero.
        this.offsetState.setValue(new Offset(0L));
        // The callback runs last, so a listener reacting to false already sees the reset fraction
        // and offset.
        this.onStateChange.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
