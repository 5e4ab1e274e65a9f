/*
 * Click action with two modes set by the constructor. Kind 0 calls BookViewKt.startLoad with the
 * request name "manga_ask" and the current text. Kind 1 takes the text, empties the text field and
 * dispatches a PromptRequest built from the captured states to a ScrollState. onPageChange holds
 * the Function1 in kind 0 and the ScrollState in kind 1, and invoke casts it by kind.
 */
package app.reader2;

import app.actions.AppContainer;
import app.auth.PromptRequest;
import app.progress.ScrollState;
import core.Unit;
import functions.Function0;
import functions.Function1;
import jobs.CoroutineScope;
import runtime.MutableState;

public final class SubmitPromptAction implements Function0 {
    public final MutableState errorState;
    public final MutableState loadedState;
    public final Object onPageChange;
    public final String tag;
    public final MutableState textState;
    public final int kind;
    public final AppContainer repository;
    public final CoroutineScope scope;
    public final MutableState pageState;
    public final MutableState cursorState;

    /**
     * Builds kind 0; the fields take the values by position, so the caller's argument order
     * decides which state each field holds.
     */
    public SubmitPromptAction(MutableState textState, CoroutineScope scope, MutableState pageState, MutableState cursorState, Function1 onPageChange, AppContainer repository, String tag, MutableState loadedState, MutableState errorState) {
        this.kind = 0;
        this.textState = textState;
        this.scope = scope;
        this.pageState = pageState;
        this.cursorState = cursorState;
        this.onPageChange = onPageChange;
        this.repository = repository;
        this.tag = tag;
        this.loadedState = loadedState;
        this.errorState = errorState;
    }

    /**
     * Builds kind 1 and stores the ScrollState in onPageChange.
     */
    public SubmitPromptAction(ScrollState scrollState, MutableState textState, AppContainer repository, CoroutineScope scope, MutableState pageState, MutableState cursorState, MutableState loadedState, String tag, MutableState errorState) {
        this.kind = 1;
        this.onPageChange = scrollState;
        this.textState = textState;
        this.repository = repository;
        this.scope = scope;
        this.pageState = pageState;
        this.cursorState = cursorState;
        this.loadedState = loadedState;
        this.tag = tag;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0: {
                Function1 function1 = (Function1) this.onPageChange;
                String value = (String) this.textState.getValue();
                BookViewKt.startLoad(this.scope, this.pageState, this.cursorState, function1, this.repository, this.tag, this.loadedState, this.errorState, "manga_ask", value);
                break;
            }
            default: {
                ScrollState scrollState = (ScrollState) this.onPageChange;
                MutableState textState = this.textState;
                String str = (String) textState.getValue();
                // The text is read before it is cleared, so the request carries what was typed
                // rather than an empty string.
                textState.setValue("");
                scrollState.dispatch(new PromptRequest(this.repository, str, this.scope, this.pageState, this.cursorState, this.loadedState, this.tag, this.errorState, null, 0));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
