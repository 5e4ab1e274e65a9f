/*
 * Click action that starts a BookViewKt.startLoad request with no text. It uses "manga_translate"
 * for kind 0 and "manga_explain" for every other kind, passing the same captured scope, states,
 * callback, repository and tag either way.
 */
package app.reader2;

import app.actions.AppContainer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;

public final class TranslateExplainAction implements Function0<Unit> {
    public final MutableState errorState;
    public final String tag;
    public final int kind;
    public final CoroutineScope scope;
    public final MutableState pageState;
    public final MutableState cursorState;
    public final Function1 onPageChange;
    /**
     * Holds a MutableState, not a callback; it fills the startLoad position where
     * SubmitPromptAction passes its loadedState.
     */
    public final MutableState onClick;
    public final AppContainer repository;

    /**
     * kind is taken from the caller as is, and any value other than 0 selects the explain request.
     */
    public TranslateExplainAction(CoroutineScope scope, MutableState pageState, MutableState cursorState, Function1 onPageChange, AppContainer repository, String tag, MutableState onClick, MutableState errorState, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.pageState = pageState;
        this.cursorState = cursorState;
        this.onPageChange = onPageChange;
        this.repository = repository;
        this.tag = tag;
        this.onClick = onClick;
        this.errorState = errorState;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // null fills the position where SubmitPromptAction passes the typed text.
                BookViewKt.startLoad(this.scope, this.pageState, this.cursorState, this.onPageChange, this.repository, this.tag, this.onClick, this.errorState, "manga_translate", null);
                break;
            default:
                BookViewKt.startLoad(this.scope, this.pageState, this.cursorState, this.onPageChange, this.repository, this.tag, this.onClick, this.errorState, "manga_explain", null);
                break;
        }
        return Unit.INSTANCE;
    }
}
