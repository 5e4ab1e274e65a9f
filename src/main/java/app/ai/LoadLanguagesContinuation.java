/*
 * Suspension state for RemoteSessionHopper.guideTradition, keeping one string in L$0; resuming
 * stores the value, sets the sign bit of label and re-enters guideTradition with itself.
 */
package app.ai;

import e6.ContinuationImpl;

public final class LoadLanguagesContinuation extends ContinuationImpl {
   public String L$0;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public LoadLanguagesContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.guideTradition(null, this);
   }
}
