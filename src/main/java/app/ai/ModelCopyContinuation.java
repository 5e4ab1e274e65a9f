/*
 * Suspension state for TranslationService.ensureModelsDownloaded; invokeSuspend keeps the resumed
 * value, sets the top bit of label and re-enters that method with two nulls and itself.
 */
package app.ai;

import e6.ContinuationImpl;

public final class ModelCopyContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final TranslationService this$0;

   public ModelCopyContinuation(TranslationService owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.ensureModelsDownloaded(null, null, this);
   }
}
