/*
 * Suspension state for RemoteSessionHopper.savePages, keeping an ArrayList, a TranslationStep and
 * an int; resuming sets the sign bit of label and calls savePages with this object.
 */
package app.ai;

import java.util.ArrayList;

import e6.ContinuationImpl;

public final class TranslateStepContinuation extends ContinuationImpl {
   public ArrayList L$0;
   public TranslationStep L$1;
   public int I$0;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public TranslateStepContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.savePages(null, this);
   }
}
