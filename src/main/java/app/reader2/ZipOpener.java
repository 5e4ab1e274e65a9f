package app.reader2;

import java.io.File;
import java.util.zip.ZipFile;

public final class ZipOpener extends e6.SuspendLambda implements n6.Function2 {

  public Object scope;

  public final File file;

  public ZipOpener(File file, c6.Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    return ((ZipOpener) h((c6.Continuation) obj2, (y6.CoroutineScope) obj)).invokeSuspend(Y5.Unit.INSTANCE);
  }

  @Override // e6.SuspendLambda
  public final c6.Continuation h(c6.Continuation continuation, Object obj) {
    ZipOpener zipOpener = new ZipOpener(this.file, continuation);
    zipOpener.scope = obj;
    return zipOpener;
  }

  @Override // e6.SuspendLambda
  public final Object invokeSuspend(Object obj) {
    Object result;
    y6.CoroutineScope coroutineScope = (y6.CoroutineScope) this.scope;
    Y5.a_2.e(obj);
    File file = this.file;
    try {
      // The returned ZipFile keeps the file open; whoever receives it must close it.
      result = new ZipFile(file);
    } catch (Throwable th) {
      result = Y5.a_2.b(th);
    }
    // A file that cannot be opened as a zip yields null
    return result instanceof Y5.k_2 ? null : result;
  }
}
