/*
 * A coroutine body that reads the stored file whole as UTF-8 text and returns what
 * SpeechText2.toPlainText makes of it. invoke goes through create to get a copy bound to the
 * caller's continuation, then runs that copy.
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

import app.speech.SpeechText2;
import java.io.File;

public final class FileLoader extends SuspendLambda implements Function2<Object, Object, Object> {

  public final File file;

  public FileLoader(File file, Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    return ((FileLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new FileLoader(this.file, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    File file;
    ResultKt.throwOnFailure(obj);
    file = this.file;
    SpeechText2 instance = SpeechText2.INSTANCE;
    // An exception from readText or toPlainText, such as one for a missing file, propagates to
    // whoever awaits this body.
    return instance.toPlainText(FilesKt.readText(file, Charsets.UTF_8));
  }
}
