/*
 * Keeps the resume state of a suspended WordHighlightCollector.highlightWords call, with three int
 * slots and a string slot; resuming stores the result, sets only label's sign bit and calls
 * highlightWords again with this object.
 */
package app.reader2;

import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class PageResumeContinuation extends ContinuationImpl {
    public int intSlot0;
    public int intSlot1;
    public int intSlot2;
    public String stringSlot;
    public Object result;
    public int label;
    public final WordHighlightCollector owner;

    public PageResumeContinuation(WordHighlightCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.highlightWords(null, this);
    }
}
