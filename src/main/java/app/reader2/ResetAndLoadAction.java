package app.reader2;

import app.books.db.BookmarkEntity;
import app.common.ListUtils;
import app.common.MathUtils;

public final class ResetAndLoadAction implements n6.Function0 {

  public final Pdf bookmark;

  public final y6.CoroutineScope scope;

  public final Epub pageSource;

  public final BookmarkEntity progress;

  public final X.X_2 loading;

  public final C.H_2 density;

  public final X.X_2 pageCount;

  public final X.X_2 pageSize;

  public ResetAndLoadAction(
      Pdf pdf,
      y6.CoroutineScope coroutineScope,
      Epub epub,
      BookmarkEntity bookmarkEntity,
      X.X_2 mutableState,
      C.H_2 density,
      X.X_2 mutableState2,
      X.X_2 mutableState3) {
    this.bookmark = pdf;
    this.scope = coroutineScope;
    this.pageSource = epub;
    this.progress = bookmarkEntity;
    this.loading = mutableState;
    this.density = density;
    this.pageCount = mutableState2;
    this.pageSize = mutableState3;
  }

  @Override // n6.Function0
  public final Object invoke() {

    // Cleared first on every call, even when neither document is present.
    this.loading.setValue(null);

    BookmarkEntity bookmarkEntity = this.progress;
    Pdf pdf = this.bookmark;

    // A PDF takes precedence; the EPUB branch runs only when pdf is null.
    if (pdf != null) {

      GoToPageCoroutine coroutine = new GoToPageCoroutine(this.density, bookmarkEntity, pdf, null);

      y6.CoroutineScope cs = this.scope;

      y6.A_2.w(cs, null, coroutine, 3);

    } else {

      Epub epub = this.pageSource;
      if (epub != null) {
        // bookmarkEntity must be non-null here, since its locator is read directly.
        Y5.i_2 pair = BookViewKt.parseEngineSetting(bookmarkEntity.locator);
        int intValue = ((Number) pair.m).intValue();
        float floatValue = ((Number) pair.n).floatValue();

        // Keeps a stale locator inside the book: index 12 with five items becomes 4.
        Integer coerced = MathUtils.clamp(intValue, 0, ListUtils.lastIndex(epub.info.items));
        this.pageCount.setValue(coerced);

        // Reads pageCount back so the target uses the clamped index, not the parsed one.
        this.pageSize.setValue(new EpubTarget(((Number) this.pageCount.getValue()).intValue(), floatValue));
      }

    }

    return Y5.Unit.INSTANCE;
  }
}
