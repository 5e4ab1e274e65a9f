package app.catalog2;

import android.app.Activity;
import android.content.Context;

import app.catalog.TopManga;
import app.di.BrowserLauncher;

import continuations.Continuation;
import core.ResultUtils;
import core.Unit;
import coroutines.SuspendLambda;
import functions.Function2;
import runtime.MutableState;
import scopes.CoroutineScope;
import app.actions.AppContainer;
import util.ContextUtils;

import java.util.List;

/**
 * Coroutine body that opens a browser through the captured container. It runs only when visible
 * holds a TopManga.
 */
public final class OpenInBrowserAction extends SuspendLambda implements Function2 {
    public final AppContainer client;
    public final Context context;
    public final MutableState visible;

    public OpenInBrowserAction(AppContainer client, Context context, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.context = context;
        this.visible = state;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        Context context = this.context;
        MutableState state = this.visible;
        return new OpenInBrowserAction(client, context, state, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        // Each invoke runs a fresh instance made by create, passing Unit, and then returns Unit.
        // It never reports suspension to the caller.
        OpenInBrowserAction action = (OpenInBrowserAction) create((Continuation) continuation, scope);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result.
        ResultUtils.throwOnFailure(obj);
        // Reading this static field forces HomeScreenKt to initialize; the value itself is not
        // used.
        List sections = HomeScreenKt.sections;
        // A null value opens nothing. Any non-null value that is not a TopManga throws on the
        // cast.
        if ((TopManga) this.visible.getValue() != null) {
            Activity activity = ContextUtils.findActivity(this.context);
            // findActivity takes the captured context, so that context must lead to an Activity.
            BrowserLauncher.open(client, activity, "manga");
        }
        return Unit.INSTANCE;
    }
}
