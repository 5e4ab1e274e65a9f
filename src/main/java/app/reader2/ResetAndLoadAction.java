/*
 * Clears the loading state, then returns the reader to the saved bookmark position. A PDF takes
 * priority: its jump runs in a coroutine launched on the stored scope, so invoke returns before
 * the jump is done. Only without a PDF is the EPUB state updated, and that happens synchronously;
 * with neither, only loading changes.
 */
package app.reader2;

import app.books.db.BookmarkEntity;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ResetAndLoadAction implements Function0<Unit> {

  public final Pdf bookmark;

  public final CoroutineScope scope;

  public final Epub pageSource;

  public final BookmarkEntity progress;

  public final MutableState loading;

  public final LazyListState density;

  public final MutableState pageCount;

  public final MutableState pageSize;

  public ResetAndLoadAction(
      Pdf pdf,
      CoroutineScope coroutineScope,
      Epub epub,
      BookmarkEntity bookmarkEntity,
      MutableState mutableState,
      LazyListState density,
      MutableState mutableState2,
      MutableState mutableState3) {
    this.bookmark = pdf;
    this.scope = coroutineScope;
    this.pageSource = epub;
    this.progress = bookmarkEntity;
    this.loading = mutableState;
    this.density = density;
    this.pageCount = mutableState2;
    this.pageSize = mutableState3;
  }

  @Override
  public final Unit invoke() {

    this.loading.setValue(null);

    BookmarkEntity bookmarkEntity = this.progress;
    Pdf pdf = this.bookmark;

    if (pdf != null) {

      LazyListState listState = this.density;

      BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
          (scope, continuation) -> GoToPageCoroutineKt.goToPageCoroutine(listState, bookmarkEntity, pdf, continuation));

    } else {

      Epub epub = this.pageSource;
      if (epub != null) {
        Pair pair = BookViewKt.parseEngineSetting(bookmarkEntity.getLocator());
        int intValue = ((Number) pair.getFirst()).intValue();
        float floatValue = ((Number) pair.getSecond()).floatValue();

        // The parsed section index is clamped to 0..lastIndex of the sections: with 5 sections, 7
        // becomes 4 and -1 becomes 0. There must be at least one section, since lastIndex is
        // otherwise -1 and coerceIn rejects a range whose max is below its min.
        Integer coerced = RangesKt.coerceIn(intValue, 0, CollectionsKt.getLastIndex(epub.getInfo().getSections()));
        this.pageCount.setValue(coerced);

        // pageSize is built from the pageCount value just set, so the target carries the clamped
        // index: (7, 0.4f) with 5 sections gives EpubTarget(4, 0.4f).
        this.pageSize.setValue(new EpubTarget(((Number) this.pageCount.getValue()).intValue(), floatValue));
      }

    }

    return Unit.INSTANCE;
  }
}
