/*
 * Click action that builds a readable position string and a locator for the open book, then
 * launches a coroutine that records both through recordAccessCoroutine with the repository, book
 * entity, tag and sheet state. A non-null Pdf takes priority, and both strings then come from the
 * page index. Otherwise the EPUB section title, or a "§" number when no title is usable, is joined
 * with a progress percentage, and the locator is the stored page label or a generated "e:"
 * locator.
 */
package app.reader2;

import app.actions.AppContainer;
import app.books.db.BookEntity;
import app.epub.EpubInfo;
import app.epub.EpubSection;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ShowPageInfoAction implements Function0<Unit> {
    public final Pdf pageState;
    public final Epub chapterState;
    public final CoroutineScope scope;
    public final State pageIndex;
    public final MutableState sectionIndex;
    public final MutableFloatState progress;
    public final MutableState pageLabel;
    public final AppContainer repository;
    public final BookEntity route;
    public final String tag;
    public final MutableState sheetState;

    public ShowPageInfoAction(Pdf pageState, Epub chapterState, CoroutineScope scope, State pageIndex, MutableState sectionIndex, MutableFloatState progress, MutableState pageLabel, AppContainer repository, BookEntity route, String tag, MutableState sheetState) {
        this.pageState = pageState;
        this.chapterState = chapterState;
        this.scope = scope;
        this.pageIndex = pageIndex;
        this.sectionIndex = sectionIndex;
        this.progress = progress;
        this.pageLabel = pageLabel;
        this.repository = repository;
        this.route = route;
        this.tag = tag;
        this.sheetState = sheetState;
    }

    @Override
    public final Unit invoke() {
        State sectionIndex = this.sectionIndex;
        String pageInfo;
        String chapterTitle;
        // A Pdf wins even when an Epub is also present.
        if (this.pageState != null) {
            // Shown one-based, so page index 0 reads "p. 1".
            pageInfo = "p. " + (((Number) this.pageIndex.getValue()).intValue() + 1);
        } else {
            Epub epub = this.chapterState;
            if (epub != null) {
                EpubInfo info = epub.getInfo();
                if (info != null) {
                    ArrayList sections = info.getSections();
                    // getOrNull returns null for an index outside the list, which falls back to
                    // the § form.
                    EpubSection chapter = (EpubSection) CollectionsKt.getOrNull(sections, ((Number) sectionIndex.getValue()).intValue());
                    if (chapter != null) {
                        chapterTitle = chapter.getTitle();
                        if (chapterTitle != null) {
                            // A blank title counts as missing.
                            if (StringsKt.isBlank(chapterTitle)) {
                                chapterTitle = null;
                            }
                            if (chapterTitle == null) {
                                // The fallback is one-based too: section index 2 gives "§ 3".
                                chapterTitle = "§ " + (((Number) sectionIndex.getValue()).intValue() + 1);
                            }
                        } else {
                            chapterTitle = "§ " + (((Number) sectionIndex.getValue()).intValue() + 1);
                        }
                    } else {
                        chapterTitle = "§ " + (((Number) sectionIndex.getValue()).intValue() + 1);
                    }
                } else {
                    chapterTitle = "§ " + (((Number) sectionIndex.getValue()).intValue() + 1);
                }
            } else {
                chapterTitle = "§ " + (((Number) sectionIndex.getValue()).intValue() + 1);
            }
            // The cast truncates, so progress 0.456 gives 45 and a string such as "Intro · 45%".
            int percent = (int) (this.progress.getFloatValue() * 100);
            pageInfo = chapterTitle + " · " + percent + "%";
        }
        String currentPage;
        if (this.pageState != null) {
            // Zero-based here, unlike the display string: index 0 gives "p:0".
            currentPage = "p:" + ((Number) this.pageIndex.getValue()).intValue();
        } else {
            currentPage = (String) this.pageLabel.getValue();
            // A blank stored label yields a locator at offset 0 of the section; for example,
            // section 4 gives "e:4:0".
            if (StringsKt.isBlank(currentPage)) {
                currentPage = "e:" + ((Number) sectionIndex.getValue()).intValue() + ":0";
            }
        }
        // The lambda needs an effectively final copy, because currentPage is assigned in more than
        // one place.
        String finalCurrentPage = currentPage;
        // launch returns at once; the recording runs later in scope, and invoke does not wait for
        // it.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RecordAccessCoroutineKt.recordAccessCoroutine(this.repository, this.route, finalCurrentPage, pageInfo, this.tag, this.sheetState, continuation));
        return Unit.INSTANCE;
    }
}
