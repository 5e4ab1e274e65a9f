/*
 * Suspension state for TranslationService.translateText, holding a string, a c_2, two collections,
 * an iterator and two ints between pauses.
 */
package app.ai;

import java.util.Collection;
import java.util.Iterator;

import e6.ContinuationImpl;
import y5.c_2;

public final class ClearCacheContinuation extends ContinuationImpl {
   public String L$0;
   public c_2 L$1;
   public Collection L$2;
   public Iterator L$3;
   public Collection L$4;
   public int I$0;
   public int I$1;
   public Object result;
   public int label;
   public final TranslationService this$0;

   public ClearCacheContinuation(TranslationService owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label marks a resume, and translateText receives nulls plus this object
      // rather than fresh arguments.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.translateText(null, null, null, this);
   }
}
