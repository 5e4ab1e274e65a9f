package app.ai;

import java.io.File;

import c6.Continuation;
import e6.SuspendLambda;
import j6.FilesKt;
import n6.Function2;
import y6.CoroutineScope;
import Y5.Failure;
import Y5.ResultKt;
import Y5.Unit;

public final class ReadCachedFile extends SuspendLambda implements Function2 {
   public Object L$0;
   public final DiskCache this$0;
   public final String $key;

   public ReadCachedFile(DiskCache cache, String key, Continuation completion) {
      super(2, completion);
      this.this$0 = cache;
      this.$key = key;
   }

   @Override
   public final Continuation h(Continuation completion, Object scope) {
      // Each call builds a fresh copy bound to the given scope, leaving this instance unchanged.
      ReadCachedFile copy = new ReadCachedFile(this.this$0, this.$key, completion);
      copy.L$0 = scope;
      return copy;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((ReadCachedFile) this.h((Continuation) completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineScope scope = (CoroutineScope) this.L$0;
      ResultKt.e(result);
      File file = new File(this.this$0.directory, this.$key);
      // A missing entry yields null rather than an error.
      if (!file.exists()) {
         return null;
      }

      Object text;
      try {
         // The modification time is updated only after the text has been read.
         text = FilesKt.f(file);
         file.setLastModified(System.currentTimeMillis());
      } catch (Throwable e) {
         // Any throw here, including one from setLastModified, discards the text, so the caller
         // gets null.
         text = ResultKt.b(e);
      }

      return (String) (!(text instanceof Failure) ? text : null);
   }
}
