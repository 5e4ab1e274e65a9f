/*
 * Suspension state for RemoteSessionHopper.requestCompletion, holding strings, a c_2, an object,
 * three ints, a double and a flag between pauses.
 */
package app.ai;

import e6.ContinuationImpl;
import n6.c_2;

public final class RunTranslationContinuation extends ContinuationImpl {
   public int label;
   public String L$0;
   public c_2 L$1;
   public String L$2;
   public Object L$3;
   public String L$4;
   public int I$0;
   public int I$1;
   public int I$2;
   public double D$0;
   public boolean Z$0;
   public Object result;
   public final RemoteSessionHopper this$0;

   public RunTranslationContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Once the sign bit of label is set, requestCompletion runs with zero, false and null
      // placeholders, plus this object carrying the state.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.requestCompletion(null, null, 0, 0, 0.0D, null, false, null, this);
   }
}
