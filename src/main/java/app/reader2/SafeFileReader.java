/*
 * A coroutine body that reads the stored file as UTF-8, turns it into plain text through
 * SpeechText2.toPlainText, and never fails with a read or conversion error. create copies the body
 * for a new continuation and records the scope it was started with in scope.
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

public final class SafeFileReader extends SuspendLambda implements Function2<Object, Object, Object> {

  public Object scope;

  public final File file;

  public SafeFileReader(File file, Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    return ((SafeFileReader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    SafeFileReader safeFileReader = new SafeFileReader(this.file, continuation);
    safeFileReader.scope = obj;
    return safeFileReader;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    Object result;
    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
    // This check sits before the try, so a failed resume value is still rethrown rather than
    // turned into empty text.
    ResultKt.throwOnFailure(obj);
    File file = this.file;
    try {
      SpeechText2 instance = SpeechText2.INSTANCE;
      result = instance.toPlainText(FilesKt.readText(file, Charsets.UTF_8));
    } catch (Throwable th) {
      // Errors thrown by toPlainText are caught here too, not just those from readText.
      result = ResultKt.createFailure(th);
    }
    // A failed read yields empty text
    return result instanceof Result.Failure ? "" : result;
  }
}
