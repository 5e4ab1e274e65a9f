/*
 * Suspension state for RemoteSessionHopper.resolveProvider with one saved string in L$0; resuming
 * stores the result, sets the sign bit of label and calls resolveProvider again with this object.
 */
package app.ai;

import e6.ContinuationImpl;

public final class CheckStatusContinuation extends ContinuationImpl {
   public String L$0;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public CheckStatusContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.resolveProvider(null, this);
   }
}
