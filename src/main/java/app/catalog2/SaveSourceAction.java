/*
 * Coroutine lambda that writes the captured SourceItem into a StateMap under the captured key.
 * invoke makes a fresh copy bound to the given continuation through create and runs its body at
 * once, and that body finishes without suspending.
 */
package app.catalog2;

import app.catalog.SourceItem;

import continuations.Continuation;
import core.ResultUtils;
import core.Unit;
import coroutines.SuspendLambda;
import functions.Function2;
import snapshots.StateMap;

public final class SaveSourceAction extends SuspendLambda implements Function2 {
    public final StateMap store;
    public final String key;
    public final SourceItem source;

    public SaveSourceAction(StateMap store, String key, SourceItem source, Continuation continuation) {
        super(2, continuation);
        this.store = store;
        this.key = key;
        this.source = source;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        String key = this.key;
        SourceItem source = this.source;
        return new SaveSourceAction(store, key, source, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        ((SaveSourceAction) create((Continuation) p2, p1)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before the map is touched, so nothing is written on
        // failure.
        ResultUtils.throwOnFailure(obj);
        String key = this.key;
        SourceItem source = this.source;
        store.put(key, source);
        return Unit.INSTANCE;
    }
}
