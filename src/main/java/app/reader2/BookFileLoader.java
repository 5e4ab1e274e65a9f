package app.reader2;

import app.catalog.EpubCover;
import java.io.File;

public final class BookFileLoader extends e6.SuspendLambda implements n6.Function2 {

  public final File file;

  public BookFileLoader(File file, c6.Continuation continuation) {
    super(2, continuation);
    this.file = file;
  }

  @Override // n6.Function2
  public final Object invoke(Object obj, Object obj2) {
    return ((BookFileLoader) h((c6.Continuation) obj2, (y6.CoroutineScope) obj)).invokeSuspend(Y5.Unit.INSTANCE);
  }

  @Override // e6.SuspendLambda
  public final c6.Continuation h(c6.Continuation continuation, Object obj) {
    return new BookFileLoader(this.file, continuation);
  }

  @Override // e6.SuspendLambda
  public final Object invokeSuspend(Object obj) {
    Y5.a_2.e(obj);
    v6.l_2 instance = EpubCover.INSTANCE;
    // Exceptions from findCoverPaths propagate to the caller. The scope passed to invoke is not
    // kept.
    return EpubCover.findCoverPaths(this.file);
  }
}
