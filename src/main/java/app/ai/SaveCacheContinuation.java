/*
 * Suspension state for RemoteSessionHopper.askWithPrompt, keeping two strings, a Function2 and an
 * int; resuming sets the sign bit of label and re-enters askWithPrompt with itself.
 */
package app.ai;

import e6.ContinuationImpl;
import n6.Function2;

public final class SaveCacheContinuation extends ContinuationImpl {
   public String L$0;
   public String L$1;
   public Function2 L$2;
   public int I$0;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public SaveCacheContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.askWithPrompt(null, null, 0, null, this);
   }
}
