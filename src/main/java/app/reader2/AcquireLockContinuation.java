/*
 * Keeps the resume state of a suspended PdfDocument.renderPage call; resuming it stores the
 * incoming result, flags label and calls renderPage again with this object as its continuation.
 */
package app.reader2;

import continuations.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class AcquireLockContinuation extends ContinuationImpl {
    public int intSlot0;
    public int intSlot1;
    public int intSlot2;
    public Mutex mutex;
    public Object result;
    public int label;
    public final PdfDocument owner;

    public AcquireLockContinuation(PdfDocument owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the other bits of label stay as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.renderPage(0, 0, this);
    }
}
