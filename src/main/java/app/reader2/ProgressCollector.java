/*
 * Flow collector that turns each emitted page index into the fraction of the document read. It
 * publishes that fraction and a "p:" label to Compose state, then saves both for the book through
 * the repository.
 */
package app.reader2;

import app.actions.AppContainer;
import app.books.db.BookEntity;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProgressCollector implements FlowCollector {
    public final Pdf pageState;
    public final AppContainer repository;
    public final BookEntity route;
    public final MutableFloatState progress;
    public final MutableState label;

    public ProgressCollector(Pdf pageState, AppContainer repository, BookEntity route, MutableFloatState progress, MutableState label) {
        this.pageState = pageState;
        this.repository = repository;
        this.route = route;
        this.progress = progress;
        this.label = label;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int index = ((Number) obj).intValue();
        int count = this.pageState.getDoc().getPageCount();
        float progress = 1.0F;
        // With one page or none, progress stays 1.0 and no division by zero happens; otherwise
        // index 5 of 11 pages gives 5 / 10 = 0.5.
        if (count > 1) {
            progress = index / (count - 1.0F);
        }
        this.progress.setFloatValue(progress);
        String pageLabel = "p:" + index;
        MutableState label = this.label;
        label.setValue(pageLabel);
        // The label is read back from state, so the saved label is the one just set.
        Object saved = this.repository.getRepository().updateProgress(this.route.getId(), progress, (String) label.getValue(), continuation);
        // A suspended save hands the marker up so the caller waits for it; otherwise Unit is
        // returned.
        if (saved == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return saved;
        }
        return Unit.INSTANCE;
    }
}
