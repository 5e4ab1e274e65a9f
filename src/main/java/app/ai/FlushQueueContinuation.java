/*
 * Suspension state for RemoteSessionHopper.summarizeConversation; invokeSuspend records the
 * resumed value, flags the sign bit of label and re-enters summarizeConversation with three nulls
 * and itself.
 */
package app.ai;

import e6.ContinuationImpl;

public final class FlushQueueContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public FlushQueueContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.summarizeConversation(null, null, null, this);
   }
}
