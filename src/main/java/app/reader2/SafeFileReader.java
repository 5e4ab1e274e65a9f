package app.reader2;

import app.speech.SpeechText2;
import java.io.File;

public final class SafeFileReader extends e6.SuspendLambda implements n6.Function2 {

  public Object scope;

  public final File file;

  public SafeFileReader(File file, c6.Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    return ((SafeFileReader) h((c6.Continuation) obj2, (y6.CoroutineScope) obj)).invokeSuspend(Y5.Unit.INSTANCE);
  }

  @Override // e6.SuspendLambda
  public final c6.Continuation h(c6.Continuation continuation, Object obj) {
    SafeFileReader safeFileReader = new SafeFileReader(this.file, continuation);
    // The scope is kept, though invokeSuspend only casts it.
    safeFileReader.scope = obj;
    return safeFileReader;
  }

  @Override // e6.SuspendLambda
  public final Object invokeSuspend(Object obj) {
    Object result;
    y6.CoroutineScope coroutineScope = (y6.CoroutineScope) this.scope;
    Y5.a_2.e(obj);
    File file = this.file;
    try {
      v6.l_2 instance = SpeechText2.INSTANCE;
      result = SpeechText2.toPlainText(j6.j.f(file));
    } catch (Throwable th) {
      result = Y5.a_2.b(th);
    }
    // A failed read yields empty text
    return result instanceof Y5.k_2 ? "" : result;
  }
}
