/*
 * Coroutine body that resets the ReaderModeController stored in a ReaderModeHolder, then enables
 * or disables it according to the flag captured at construction. invoke makes a fresh copy for the
 * continuation, runs it and returns Unit.
 */
package app.reader2;

import app.di.ReaderModeController;
import app.display.ReaderModeHolder;
import continuations.SuspendLambda;
import core.ResultUtils;
import core.Unit;
import coroutines.Continuation;
import functions.Function2;
import jobs.CoroutineScope;

public final class ToggleReaderModeJob extends SuspendLambda implements Function2 {
    public final ReaderModeHolder controller;
    public final boolean enabled;

    public ToggleReaderModeJob(ReaderModeHolder controller, boolean enabled, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new ToggleReaderModeJob(this.controller, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        ToggleReaderModeJob job = (ToggleReaderModeJob) create((Continuation) obj2, scope);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        // The controller is read from the holder when the body runs, not when the job is built.
        ReaderModeController reader = this.controller.value;
        // reset always runs before either enable or disable.
        reader.reset();
        if (this.enabled) {
            reader.enable();
        } else {
            reader.disable();
        }
        return Unit.INSTANCE;
    }
}
