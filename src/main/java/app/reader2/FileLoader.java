package app.reader2;

import app.speech.SpeechText2;
import java.io.File;

public final class FileLoader extends e6.SuspendLambda implements n6.Function2 {

  public final File file;

  public FileLoader(File file, c6.Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    return ((FileLoader) h((c6.Continuation) obj2, (y6.CoroutineScope) obj)).invokeSuspend(Y5.Unit.INSTANCE);
  }

  @Override // e6.SuspendLambda
  public final c6.Continuation h(c6.Continuation continuation, Object obj) {
    return new FileLoader(this.file, continuation);
  }

  @Override // e6.SuspendLambda
  public final Object invokeSuspend(Object obj) {
    File file;
    Y5.a_2.e(obj);
    file = this.file;
    v6.l_2 instance = SpeechText2.INSTANCE;
    // Read failures propagate to the caller, unlike SafeFileReader, which returns empty text.
    return SpeechText2.toPlainText(j6.j.f(file));
  }
}
