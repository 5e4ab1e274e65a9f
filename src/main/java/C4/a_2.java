/*
 * Process-wide tracker for service bindings: c binds and b unbinds, and both share one
 * ConcurrentHashMap of connections. c refuses packages that carry the stopped flag. It records the
 * connection before binding and drops the record if binding fails. b unbinds a recorded connection
 * through its stored entry and removes it, ignoring the errors raised for connections that are
 * already unbound. F_2 connections bypass the map.
 */
package C4;

import E4.b_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import y4.F_2;
import y4.v_2;

public final class a_2 {
   /**
    * Lazily created singleton, declared volatile so that the double-checked lock in a publishes a
    * fully built instance.
    */
   public static volatile a_2 c;
   public static final Object b = new Object();
   public final ConcurrentHashMap a = new ConcurrentHashMap<>();

   public static a_2 a() {
      if (c == null) {
         synchronized (b) {
            if (c == null) {
               c = new a_2();
            }
         }
      }
      a_2 instance = c;
      v_2.h(instance);
      return instance;
   }

   public final void b(Context context, ServiceConnection connection) {
      if (!(connection instanceof F_2)) {
         ConcurrentHashMap connections = this.a;
         // Only a connection that c recorded is unbound through its stored value; untracked ones
         // fall through to the direct unbind below.
         if (connections.containsKey(connection)) {
            try {
               ServiceConnection tracked = (ServiceConnection) connections.get(connection);
               try {
                  context.unbindService(tracked);
               } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                  // Ignored: the connection is no longer bound.
               }
            } finally {
               // Placed in finally so the entry is dropped even if unbindService throws something
               // not caught above.
               connections.remove(connection);
            }
            return;
         }
      }

      try {
         context.unbindService(connection);
      } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
         // Ignored: the connection is no longer bound.
      }
   }

   public final boolean c(Context context, String name, Intent intent, ServiceConnection connection, int flags,
         Executor executor) {
      ComponentName component = intent.getComponent();
      if (component != null) {
         String packageName = component.getPackageName();
         "com.google.android.gms".equals(packageName);
         // Stays false if the package lookup fails, so an unknown package still gets a bind
         // attempt.
         boolean stopped = false;
         try {
            // 0x200000 is ApplicationInfo.FLAG_STOPPED.
            if ((b_2.a(context).m(packageName, 0).flags & 0x200000) != 0) {
               stopped = true;
            }
         } catch (PackageManager.NameNotFoundException e) {
         }

         if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
         }
      }

      boolean bound;
      if (!(connection instanceof F_2)) {
         ConcurrentHashMap connections = this.a;
         // putIfAbsent keeps any earlier entry; the warning fires only when that entry is a
         // different object equal to this connection.
         ServiceConnection previous = (ServiceConnection) connections.putIfAbsent(connection, connection);
         if (previous != null && connection != previous) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                  connection, name, intent.getAction()));
         }

         if (executor == null) {
            executor = null;
         }

         try {
            // The bindService overload that takes an Executor exists from API 29; earlier releases
            // and a null executor use the three-argument form.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
               bound = context.bindService(intent, flags, executor, connection);
            } else {
               bound = context.bindService(intent, connection, flags);
            }
         } catch (Throwable e) {
            // Both the throwing path and the false-result path below drop the entry, so b never
            // finds a connection that was not bound.
            connections.remove(connection, connection);
            throw e;
         }

         if (!bound) {
            connections.remove(connection, connection);
            return false;
         }
      } else {
         if (executor == null) {
            executor = null;
         }

         if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            bound = context.bindService(intent, flags, executor, connection);
         } else {
            bound = context.bindService(intent, connection, flags);
         }
      }

      return bound;
   }
}
