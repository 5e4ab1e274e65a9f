/*
 * Suspension state for TranslationService.needsModelDownload with two saved strings; resuming
 * stores the result, flags the sign bit of label and calls needsModelDownload with nulls and this
 * object.
 */
package app.ai;

import e6.ContinuationImpl;

public final class ModelDownloaderStepContinuation extends ContinuationImpl {
   public String L$0;
   public String L$1;
   public Object result;
   public int label;
   public final TranslationService this$0;

   public ModelDownloaderStepContinuation(TranslationService owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.needsModelDownload(null, null, this);
   }
}
