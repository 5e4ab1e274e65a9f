/*
 * Handler whose behavior depends on an integer type fixed at construction. Type 5 receives
 * ReaderMessage objects and, for what 1, settles a finished ReaderRequest with its
 * ReaderRequestQueue. It clears the queue's running or cancelling slot, may start the pending
 * task, hands the result to the listener and always releases the request's latch. Other types use
 * the standard Handler behavior.
 */
package app.telemetry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.F_2;

import java.util.concurrent.CountDownLatch;

import loading.ReaderRequestQueue;
import tasks.ReaderMessage;
import tasks.ReaderRequest;

public class RequestHandler extends Handler {

   public final int type;

   public RequestHandler(Looper looper, Callback callback, int type) {
      super(looper, callback);
      this.type = type;
   }

   public RequestHandler(Looper looper, int type, boolean flag) {
      super(looper);
      this.type = type;
   }

   public RequestHandler(Looper looper, int type) {
      super(looper);
      this.type = type;
      Looper.getMainLooper();
   }

   public void dispatchDirect(Message message) {
      super.dispatchMessage(message);
   }

   /**
    * Type 4 goes through dispatchDirect, which calls the base dispatch, so a subclass can override
    * dispatchDirect to change type 4 alone.
    */
   public void dispatchMessage(Message message) {
      switch(this.type) {
      case 4:
         this.dispatchDirect(message);
         break;
      default:
         super.dispatchMessage(message);
      }

   }

   public void handleMessage(Message message) {
      if(this.type != 5) {
         super.handleMessage(message);
      } else {
         ReaderMessage result = (ReaderMessage)message.obj;
         switch(message.what) {
         case 1:
            // A finished request hands its result to the queue that started it.
            ReaderRequest request = result.task;
            Object data = result.data[0];
            // A cancelled request never reaches the listener; it only frees the cancelling slot if
            // it holds it, so the next pending task can start.
            if(request.cancelled.get()) {
               CountDownLatch done = request.done;

               try {
                  ReaderRequestQueue queue = request.queue;
                  if(queue.cancellingTask == request) {
                     SystemClock.uptimeMillis();
                     queue.cancellingTask = null;
                     queue.executePendingTask();
                  }
               } finally {
                  // Counting down in finally releases anyone waiting on done even if
                  // executePendingTask throws.
                  done.countDown();
               }
            } else {
               try {
                  ReaderRequestQueue queue = request.queue;
                  // A request that is no longer the queue's current task has its data dropped, but
                  // if it was the one being cancelled the queue moves on to its pending task.
                  if(queue.task != request) {
                     if(queue.cancellingTask == request) {
                        SystemClock.uptimeMillis();
                        queue.cancellingTask = null;
                        queue.executePendingTask();
                     }
                  } else if(!queue.abandoned) {
                     SystemClock.uptimeMillis();
                     queue.task = null;
                     F_2 listener = queue.listener;
                     if(listener != null) {
                        // On the main looper i is called with the data; on any other looper g is
                        // called instead.
                        if(Looper.myLooper() == Looper.getMainLooper()) {
                           listener.i(data);
                        } else {
                           listener.g(data);
                        }
                     }
                  }
               } finally {
                  request.done.countDown();
               }
            }

            // Status becomes 3 after either path, cancelled or not, but only if no exception
            // escaped the blocks above.
            request.status = 3;
            break;
         case 2:
            ReaderRequest progressRequest = result.task;
         }
      }

   }
}
