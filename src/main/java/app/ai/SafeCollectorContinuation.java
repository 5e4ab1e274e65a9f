/*
 * Suspension state for SettingsCollector.invoke; resuming saves the value, sets the sign bit of
 * label and calls invoke again with a null value and this object.
 */
package app.ai;

import app.catalog.SettingsCollector;

import c6.Continuation;
import e6.ContinuationImpl;

public final class SafeCollectorContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final SettingsCollector this$0;

   public SafeCollectorContinuation(SettingsCollector owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.invoke(null, this);
   }
}
