/*
 * Suspension state for TranslationService2.isTranslatable; resuming stores the result, sets the
 * sign bit of label and re-enters that method with null arguments and this object.
 */
package app.ai;

import e6.ContinuationImpl;

public final class CacheLookupContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final TranslationService2 this$0;

   public CacheLookupContinuation(TranslationService2 owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.isTranslatable(null, null, this);
   }
}
