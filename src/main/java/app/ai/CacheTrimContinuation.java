/*
 * Suspension state for TranslationService2.translateText, with slots for strings, collections, an
 * iterator, a boolean and three ints.
 */
package app.ai;

import java.util.Collection;
import java.util.Iterator;

import e6.ContinuationImpl;

public final class CacheTrimContinuation extends ContinuationImpl {
   public int label;
   public String L$0;
   public String L$1;
   public String L$2;
   public Collection L$3;
   public Iterator L$4;
   public Collection L$5;
   public boolean Z$0;
   public int I$0;
   public int I$1;
   public int I$2;
   public Object result;
   public final TranslationService2 this$0;

   public CacheTrimContinuation(TranslationService2 owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit on label marks this as a resume; the call passes false and nulls, so only
      // this object carries state into it.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.translateText(null, null, null, false, this);
   }
}
