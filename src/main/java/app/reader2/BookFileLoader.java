/*
 * A coroutine body that, when run, calls EpubCover.findCoverPaths on the stored file and returns
 * the result. invoke uses create to build a fresh copy bound to the given continuation, then runs
 * that copy. One instance can therefore serve as a template for many launches.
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

import app.catalog.EpubCover;
import java.io.File;

public final class BookFileLoader extends SuspendLambda implements Function2<Object, Object, Object> {

  public final File file;

  public BookFileLoader(File file, Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    return ((BookFileLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new BookFileLoader(this.file, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // A failure handed in as the resume value is rethrown here, before the lookup starts.
    ResultKt.throwOnFailure(obj);
    EpubCover instance = EpubCover.INSTANCE;
    return instance.findCoverPaths(this.file);
  }
}
