/*
 * Suspension state for RemoteSessionHopper.runPageAction, holding a byte array, eight strings and
 * one object across pauses.
 */
package app.ai;

import e6.ContinuationImpl;

public final class DownloadModelContinuation extends ContinuationImpl {
   public int label;
   public String L$0;
   public byte[] L$1;
   public String L$2;
   public String L$3;
   public String L$4;
   public Object L$5;
   public String L$6;
   public String L$7;
   public String L$8;
   public String L$9;
   public Object result;
   public final RemoteSessionHopper this$0;

   public DownloadModelContinuation(RemoteSessionHopper owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit on label marks a resume; runPageAction is re-entered with five nulls and with
      // this object as its only state.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.runPageAction(null, null, null, null, null, this);
   }
}
