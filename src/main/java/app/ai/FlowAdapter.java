/*
 * Flow decorator: collect wraps the downstream collector in a SettingsCollector and collects the
 * upstream flow into it. classId 0, 1 and 2 pass 2, 3 and 5 to SettingsCollector; any other value
 * passes 6.
 */
package app.ai;

import B6.Flow;
import B6.FlowCollector;

import app.catalog.SettingsCollector;

import c6.Continuation;
import d6.CoroutineSingletons;
import Y5.Unit;

public final class FlowAdapter implements Flow {
   public final int classId;
   public final Flow upstream;

   /**
    * classId is fixed at construction, so one adapter always applies the same wrapper.
    */
   public FlowAdapter(Flow upstream, int classId) {
      this.classId = classId;
      this.upstream = upstream;
   }

   // Each class id wraps the downstream collector in a different SettingsCollector variant.
   @Override
   public final Object collect(FlowCollector collector, Continuation completion) {
      switch (this.classId) {
         case 0: {
            SettingsCollector wrapped = new SettingsCollector(collector, 2);
            Object outcome = this.upstream.collect(wrapped, completion);
            // A suspended upstream collect is passed back unchanged so the caller suspends too;
            // any finished result is replaced by Unit.
            return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
         }
         case 1: {
            SettingsCollector wrapped = new SettingsCollector(collector, 3);
            Object outcome = this.upstream.collect(wrapped, completion);
            return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
         }
         case 2: {
            SettingsCollector wrapped = new SettingsCollector(collector, 5);
            Object outcome = this.upstream.collect(wrapped, completion);
            return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
         }
         default: {
            SettingsCollector wrapped = new SettingsCollector(collector, 6);
            Object outcome = this.upstream.collect(wrapped, completion);
            return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
         }
      }
   }
}
