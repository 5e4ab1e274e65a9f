/*
 * Suspension state for TranslationService.getTranslator, keeping two strings and a c_2 in L$0 to
 * L$2; resuming sets the sign bit of label and re-enters getTranslator with itself.
 */
package app.ai;

import H6.c_2;

import e6.ContinuationImpl;

public final class ReadCatalogContinuation extends ContinuationImpl {
   public String L$0;
   public String L$1;
   public c_2 L$2;
   public Object result;
   public int label;
   public final TranslationService this$0;

   public ReadCatalogContinuation(TranslationService owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.getTranslator(null, null, this);
   }
}
