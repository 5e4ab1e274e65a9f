/*
 * Suspension state for TranslationService2.translateChunk, with five string slots kept between
 * pauses.
 */
package app.ai;

import e6.ContinuationImpl;

public final class CacheStoreContinuation extends ContinuationImpl {
   public String L$0;
   public String L$1;
   public String L$2;
   public String L$3;
   public String L$4;
   public Object result;
   public int label;
   public final TranslationService2 this$0;

   public CacheStoreContinuation(TranslationService2 owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit on label marks a resume; translateChunk gets only null arguments, which
      // leaves this object as the sole carrier of state into the call.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.translateChunk(null, null, null, null, this);
   }
}
