package app.ai;

import java.io.File;

import c6.Continuation;
import e6.SuspendLambda;
import j6.FilesKt;
import n6.Function2;
import y6.CoroutineScope;
import Y5.ResultKt;
import Y5.Unit;

public final class WriteCachedFile extends SuspendLambda implements Function2 {
   public Object L$0;
   public final DiskCache this$0;
   public final String $key;
   public final String $text;

   public WriteCachedFile(DiskCache cache, String key, String text, Continuation completion) {
      super(2, completion);
      this.this$0 = cache;
      this.$key = key;
      this.$text = text;
   }

   @Override
   public final Continuation h(Continuation completion, Object scope) {
      WriteCachedFile copy = new WriteCachedFile(this.this$0, this.$key, this.$text, completion);
      copy.L$0 = scope;
      return copy;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      WriteCachedFile copy = (WriteCachedFile) this.h((Continuation) completion, coroutineScope);
      Unit unit = Unit.INSTANCE;
      // The result is ignored. Callers always get Unit, even if the write failed.
      copy.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineScope scope = (CoroutineScope) this.L$0;
      ResultKt.e(result);
      DiskCache cache = this.this$0;
      String key = this.$key;
      String text = this.$text;

      try {
         File directory = cache.directory;
         // Created on each write so the first entry works when the directory is missing. An
         // existing directory is left as it is.
         directory.mkdirs();
         // Write to a temporary file first, then rename it into place.
         File tempFile = new File(directory, key + ".tmp");
         // Readers of the key see either the previous file or the complete new one, never a partly
         // written one.
         FilesKt.h(tempFile, text);
         tempFile.renameTo(new File(directory, key));
         // Runs after every write, so the directory is rechecked against the limit each time an
         // entry is added.
         DiskCache.trimCache(cache);
      } catch (Throwable e) {
         // Failures are absorbed, so a failed write never reaches the caller.
         ResultKt.b(e);
      }

      return Unit.INSTANCE;
   }
}
