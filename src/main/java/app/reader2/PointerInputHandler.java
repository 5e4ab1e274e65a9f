/*
 * Pointer input handler that builds a ConversationLambda gesture block from the pointer scope, the
 * state-change callback, the animatable fraction and the offset state. It runs that block through
 * ScopeRunner.runInScope under the caller's continuation.
 */
package app.reader2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import functions.Function1;

import runtime.AnimatableScope;
import runtime.MutableState;

import pointer.PointerInputScope;

import continuations.Continuation;

import app.ui.assistant.ConversationLambda;

import gestures.ScopeRunner;
import gestures.ScopedBlock;

import stdlib.Unit;

import intrinsics.CoroutineSingletons;

public final class PointerInputHandler implements PointerInputEventHandler {
    public final Function1 onStateChange;
    public final AnimatableScope fraction;
    public final MutableState offsetState;

    public PointerInputHandler(Function1 onStateChange, AnimatableScope fraction,
                               MutableState offsetState) {
        this.onStateChange = onStateChange;
        this.fraction = fraction;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        ConversationLambda gestureLambda = new ConversationLambda(pointerInputScope, this.onStateChange, this.fraction, this.offsetState);
        Object result = ScopeRunner.runInScope(pointerInputScope, new ScopedBlock(gestureLambda, null),
                continuation);
        Unit unit = Unit.INSTANCE;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Any result other than the suspension marker is replaced by Unit. Callers therefore see
        // either COROUTINE_SUSPENDED, meaning the work continues later, or Unit when the work
        // finished without suspending.
        if (result != coroutineSingletons) {
            result = unit;
        }
        // The marker must be returned unchanged so the coroutine machinery knows to resume this
        // call later.
        if (result == coroutineSingletons) {
            return result;
        }
        return unit;
    }
}
