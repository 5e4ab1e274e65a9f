package app.ui.screens;

import X.MutableState;

import c6.Continuation;

import e6.SuspendLambda;

import n6.Function2;

import y6.CoroutineScope;

import Y5.ResultUtils;
import Y5.Unit;

import java.util.List;

/**
 * Moves to the LIST screen once the list has entries, when enabled is set.
 */
public final class HomeRedirect extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final Screen startRoute;
    public final ChatRouter navigator;
    public final MutableState listState;

    public HomeRedirect(boolean enabled, Screen startRoute, ChatRouter navigator, MutableState listState, Continuation completion) {
        super(2, completion);
        this.enabled = enabled;
        this.startRoute = startRoute;
        this.navigator = navigator;
        this.listState = listState;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new HomeRedirect(this.enabled, this.startRoute, this.navigator, this.listState, completion);
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuation) {
        HomeRedirect redirect = (HomeRedirect) create((Continuation) continuation, (CoroutineScope) scopeObj);
        Unit unit = Unit.INSTANCE;
        redirect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.checkResult(result);
        // An empty list or a false enabled flag leaves navigation unchanged.
        if (!((List) this.listState.getValue()).isEmpty() && this.enabled) {
            Screen target = Screen.LIST;
            // This skips navigating when LIST is already the start route, so the same screen is
            // not pushed again.
            if (this.startRoute != target) {
                this.navigator.navigate(target.route, true);
            }
        }
        return Unit.INSTANCE;
    }
}
