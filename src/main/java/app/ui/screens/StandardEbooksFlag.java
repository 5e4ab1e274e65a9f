package app.ui.screens;

import app.actions.AppContainer;

import X.MutableState;

import com.zalmebex.app.data.cloud.AppConfig;

import c6.Continuation;

import e6.SuspendLambda;

import n6.Function2;

import y6.CoroutineScope;

import Y5.ResultUtils;
import Y5.Unit;

/**
 * Copies the "standardEbooks" feature flag from the current config onto the API service.
 */
public final class StandardEbooksFlag extends SuspendLambda implements Function2 {
    public final AppContainer store;
    public final MutableState configState;

    public StandardEbooksFlag(AppContainer store, MutableState configState, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.configState = configState;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new StandardEbooksFlag(this.store, this.configState, completion);
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuation) {
        // Each launch runs on a fresh copy made by create. The body never suspends, so invoke
        // always returns Unit.
        StandardEbooksFlag flag = (StandardEbooksFlag) create((Continuation) continuation, (CoroutineScope) scopeObj);
        Unit unit = Unit.INSTANCE;
        flag.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.checkResult(result);
        // The config is read once, when this runs. A later config change has no effect until it
        // runs again.
        this.store.apiService.standardEbooksEnabled = ((AppConfig) this.configState.getValue()).isFeatureEnabled("standardEbooks");
        return Unit.INSTANCE;
    }
}
