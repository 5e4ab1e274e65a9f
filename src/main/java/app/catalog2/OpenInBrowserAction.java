/*
 * Coroutine lambda that, when run, reads a MutableState and, if it holds a value, finds the
 * Activity behind the captured Context and passes it with the container to BrowserLauncher.open.
 * create copies the three captured fields into a fresh instance bound to a new continuation, and
 * invoke builds that copy and runs its body straight away.
 */
package app.catalog2;

import android.app.Activity;
import android.content.Context;

import app.catalog.TopManga;
import app.di.BrowserLauncher;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import app.actions.AppContainer;
import app.progress.UiComponentsKt;

/**
 * Coroutine body that runs the "manga" interstitial trigger (BrowserLauncher.open) through the
 * captured container. It runs only when visible holds a TopManga.
 */
public final class OpenInBrowserAction extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        MutableState state = this.visible;
        return new OpenInBrowserAction(client, context, state, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        OpenInBrowserAction action = (OpenInBrowserAction) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, before any state is read.
        ResultKt.throwOnFailure(obj);
        // A null value runs no trigger. Any non-null value that is not a TopManga throws on the
        // cast.
        if ((TopManga) this.visible.getValue() != null) {
            // findActivity is reached only when a value is present, so an empty state needs no
            // Activity lookup.
            Activity activity = UiComponentsKt.findActivity(this.context);
            BrowserLauncher.open(client, activity, "manga");
        }
        return Unit.INSTANCE;
    }
}
