/*
 * A coroutine body that opens the stored file as a ZipFile and turns any failure into a null
 * result. create copies the body for a new continuation and keeps the starting scope in scope.
 */
package app.reader2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.util.zip.ZipFile;

public final class ZipOpener extends SuspendLambda implements Function2<Object, Object, Object> {

  public Object scope;

  public final File file;

  public ZipOpener(File file, Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    return ((ZipOpener) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    ZipOpener zipOpener = new ZipOpener(this.file, continuation);
    zipOpener.scope = obj;
    return zipOpener;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    Object result;
    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
    // This runs before the try, so a failed resume value is rethrown, not mapped to null.
    ResultKt.throwOnFailure(obj);
    File file = this.file;
    try {
      // On success the ZipFile stays open and is returned unclosed, so whoever receives it owns
      // the handle and must close it.
      result = new ZipFile(file);
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    // A file that cannot be opened as a zip yields null
    return result instanceof Result.Failure ? null : result;
  }
}
