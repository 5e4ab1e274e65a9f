/*
 * Re-enters SettingsCollector.invoke when resumed. The resume value is kept in result and the sign
 * bit of suspendFlags is set, then invoke is called with null and this object.
 */
package app.catalog;

import coroutine.Continuation;

import coroutineimpl.ContinuationImpl;

public final class SaveStateContinuation extends ContinuationImpl {
    public Object result;
    public final SettingsCollector this$0;
    public int suspendFlags;

    public SaveStateContinuation(SettingsCollector settingsCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = settingsCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.this$0.invoke(null, this);
    }
}
