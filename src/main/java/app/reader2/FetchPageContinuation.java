/*
 * Keeps the resume state of a suspended SettingsCollector.fetchPage call; resuming it stores the
 * result, sets only the sign bit of label and calls fetchPage again with this object.
 */
package app.reader2;

import app.catalog.SettingsCollector;
import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class FetchPageContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SettingsCollector owner;
	
	public FetchPageContinuation(SettingsCollector owner, Continuation completion) {
		super(completion);
		this.owner = owner;
	}
	
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.fetchPage(null, this);
	}
}
