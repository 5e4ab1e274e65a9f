/*
 * Suspension state for D_2.f; resuming stores the result, sets the sign bit of label and calls f
 * again with a null argument and this object.
 */
package app.ai;

import B6.D_2;

import c6.Continuation;
import e6.ContinuationImpl;

public final class FlowCoreContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final D_2 this$0;

   public FlowCoreContinuation(D_2 owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.f(null, this);
   }
}
