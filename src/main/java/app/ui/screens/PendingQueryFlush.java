package app.ui.screens;

import B6.Closeable2;
import B6.SearchController;

import X.MutableState;

import c6.Continuation;

import e6.SuspendLambda;

import n6.Function2;

import y6.CoroutineScope;

import Y5.ResultUtils;
import Y5.Unit;

/**
 * Opens the route held in queryState, then flushes the search controller.
 */
public final class PendingQueryFlush extends SuspendLambda implements Function2 {
    public final MutableState queryState;
    public final ChatRouter searchNavigator;
    public final SearchController searchController;

    public PendingQueryFlush(MutableState queryState, ChatRouter searchNavigator, SearchController searchController, Continuation completion) {
        super(2, completion);
        this.queryState = queryState;
        this.searchNavigator = searchNavigator;
        this.searchController = searchController;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new PendingQueryFlush(this.queryState, this.searchNavigator, this.searchController, completion);
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuation) {
        PendingQueryFlush flushed = (PendingQueryFlush) create((Continuation) continuation, (CoroutineScope) scopeObj);
        Unit unit = Unit.INSTANCE;
        flushed.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.checkResult(result);
        String value = (String) this.queryState.getValue();
        // Null means nothing is pending. An empty string still opens a route. The route opens
        // before the flush.
        if (value != null) {
            this.searchNavigator.openRoute(value, false);
            ((Closeable2) this.searchController).flush(null);
        }
        return Unit.INSTANCE;
    }
}
