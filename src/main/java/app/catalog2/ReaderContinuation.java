/*
 * Continuation frame that holds a pager state, a MutableState, a page, the resume result and a
 * label across suspension, and re-enters HomeScreenKt.loadContent on resume.
 */
package app.catalog2;

import continuations.Continuation;
import coroutines.ContinuationImpl;
import runtime.MutableState;
import snapshots.ReaderPagerState;

public final class ReaderContinuation extends ContinuationImpl {
    public ReaderPagerState client;
    public MutableState state;
    public int page;
    public Object result;
    public int label;

    public ReaderContinuation(Continuation completion) {
        super(completion);
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits, before re-entering.
        this.label = Integer.MIN_VALUE | this.label;
        return HomeScreenKt.loadContent(null, null, null, null, null, 0, this);
    }
}
