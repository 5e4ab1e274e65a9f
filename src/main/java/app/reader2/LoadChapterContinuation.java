/*
 * Keeps the resume state of a suspended PdfDocument.loadChapter call; resuming stores the result,
 * sets label's sign bit and calls loadChapter again with this object.
 */
package app.reader2;

import continuations.ContinuationImpl;

public final class LoadChapterContinuation extends ContinuationImpl {
    public int intSlot;
    public Object result;
    public int label;
    public final PdfDocument owner;
	
	public LoadChapterContinuation(PdfDocument owner, ContinuationImpl completion) {
		super(completion);
		this.owner = owner;
	}
	
	@Override 
	public final Object invokeSuspend(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.loadChapter(0, this);
	}
}
