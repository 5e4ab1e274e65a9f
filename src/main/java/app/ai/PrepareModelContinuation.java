/*
 * Suspension state for RemoteSessionHopper.runRateLimited, keeping a c_2, a Mutex, two ints and
 * two longs between pauses.
 */
package app.ai;

import kotlinx.coroutines.sync.Mutex;

import e6.ContinuationImpl;
import n6.c_2;

public final class PrepareModelContinuation extends ContinuationImpl {
   public c_2 L$0;
   public Mutex L$1;
   public int I$0;
   public int I$1;
   public long J$0;
   public long J$1;
   public Object result;
   public int label;
   public final RemoteSessionHopper this$0;

   public PrepareModelContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // With the sign bit of label set, runRateLimited is re-entered with a null argument and this
      // object holding its state.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.runRateLimited(null, this);
   }
}
