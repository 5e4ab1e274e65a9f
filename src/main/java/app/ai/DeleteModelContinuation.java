/*
 * Suspension state for RemoteSessionHopper.parseSearchQuery, keeping one string in L$0; on resume
 * it saves the result, sets the sign bit of label and calls parseSearchQuery with itself.
 */
package app.ai;

import e6.ContinuationImpl;

public final class DeleteModelContinuation extends ContinuationImpl {
   public String L$0;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public DeleteModelContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.parseSearchQuery(null, this);
   }
}
