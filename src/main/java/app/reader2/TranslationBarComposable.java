/*
 * Composable content for the two buttons of the translation bar, with the mode fixed by which
 * client the constructor receives. Kind 0, built with an AppContainer, shows a padded button only
 * while the error state's text is non-blank and wires it to a remembered SubmitPromptAction. Kind
 * 1, built with an AiClient, always shows an icon button wired to a remembered AiPromptAction.
 * cursorState holds whichever client was passed, and invoke casts it back by kind. Each remembered
 * action is rebuilt only when one of its tracked inputs has changed or nothing has been remembered
 * yet.
 */
package app.reader2;

import androidx.compose.foundation.layout.PaddingKt;
import app.actions.AppContainer;
import app.ai.AiClient;
import core.Unit;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import jobs.CoroutineScope;
import material.Buttons;
import runtime.Composer;
import runtime.MutableState;
import runtime.Sentinels;
import text.StringUtils;
import ui.Modifier;

public final class TranslationBarComposable implements Function2 {
    public final MutableState errorState;
    public final boolean isLoading;
    public final MutableState loadedState;
    public final MutableState onPageChange;
    public final String tag;
    public final MutableState textState;
    public final int kind;
    public final CoroutineScope scope;
    public final Object cursorState;
    public final Function1 onClick;
    public final MutableState busyState;

    /**
     * Builds kind 0 and stores the AppContainer in cursorState.
     */
    public TranslationBarComposable(AppContainer appContainer, MutableState textState, MutableState onPageChange, MutableState loadedState, MutableState errorState, MutableState busyState, String tag, Function1 onClick, CoroutineScope scope, boolean isLoading) {
        this.kind = 0;
        this.textState = textState;
        this.scope = scope;
        this.onClick = onClick;
        this.cursorState = appContainer;
        this.tag = tag;
        this.onPageChange = onPageChange;
        this.isLoading = isLoading;
        this.loadedState = loadedState;
        this.errorState = errorState;
        this.busyState = busyState;
    }

    /**
     * Builds kind 1 and stores the AiClient in cursorState.
     */
    public TranslationBarComposable(AiClient aiClient, MutableState textState, MutableState onPageChange, MutableState loadedState, MutableState errorState, MutableState busyState, String tag, Function1 onClick, CoroutineScope scope, boolean isLoading) {
        this.kind = 1;
        this.isLoading = isLoading;
        this.scope = scope;
        this.onClick = onClick;
        this.cursorState = aiClient;
        this.tag = tag;
        this.textState = textState;
        this.onPageChange = onPageChange;
        this.loadedState = loadedState;
        this.errorState = errorState;
        this.busyState = busyState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                AppContainer client = (AppContainer) this.cursorState;
                Composer composer = (Composer) obj;
                int flags = (Integer) obj2;
                // The body runs only when the composer asks; otherwise the previous output is
                // kept.
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    MutableState errorState = this.errorState;
                    // A blank error state hides the button but still opens a group, which keeps
                    // the endGroup below balanced.
                    if (!StringUtils.isBlank((String) errorState.getValue())) {
                        composer.startGroup(1826427461);
                        MutableState textState = this.textState;
                        // Each input that the action captures is checked for change, and the
                        // results are ORed, so any single change forces a new action.
                        boolean changed = composer.changed(textState);
                        CoroutineScope scope = this.scope;
                        boolean changed1 = changed | composer.changedInstance(scope);
                        Function1 onClick = this.onClick;
                        boolean changed2 = changed1 | composer.changedInstance(onClick) | composer.changedInstance(client);
                        String tag = this.tag;
                        boolean changed3 = changed2 | composer.changed(tag);
                        MutableState onPageChange = this.onPageChange;
                        boolean changed4 = changed3 | composer.changed(onPageChange);
                        MutableState loadedState = this.loadedState;
                        boolean changed5 = changed4 | composer.changed(loadedState);
                        changed5 |= composer.changed(errorState) | composer.changed(this.busyState);
                        Object remembered = composer.rememberedValue();
                        MutableState busyState = this.busyState;
                        Object action;
                        // The remembered action is reused only when nothing changed and a value
                        // was stored before.
                        if (!changed5 && remembered != Sentinels.EMPTY) {
                            action = remembered;
                        } else {
                            // The arguments fill the kind-0 constructor by position: errorState
                            // becomes its textState, busyState its pageState, textState its
                            // cursorState, onClick its onPageChange, client its repository,
                            // onPageChange its loadedState and loadedState its errorState.
                            action = new SubmitPromptAction(errorState, scope, busyState, textState, onClick, client, tag, onPageChange, loadedState);
                            composer.updateRememberedValue(action);
                        }
                        // The button is enabled only while isLoading is true and isBusy reports
                        // busyState as not busy.
                        Buttons.button((Function0) action,
                                PaddingKt.padding(Modifier.Companion, 0.0F, 0.0F, 4, 0.0F, 11),
                                this.isLoading && !BookViewKt.isBusy(busyState), null, null, null, null, BookViewKt.askButtonContent, composer, 805306416, 504);
                    } else {
                        composer.startGroup(776026453);
                    }
                    composer.endGroup(false);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                AiClient client = (AiClient) this.cursorState;
                Composer composer = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    boolean isLoading = this.isLoading;
                    MutableState textState = this.textState;
                    // Enabled only while isLoading is true and the text is non-blank; for example,
                    // a text of only spaces disables it.
                    boolean enabled = isLoading && !StringUtils.isBlank((String) textState.getValue());
                    CoroutineScope scope = this.scope;
                    // Only scope, onClick, client and tag are checked here; the state holders are
                    // not, so the remembered action keeps the holders it was built with.
                    boolean changed = composer.changedInstance(scope);
                    Function1 onClick = this.onClick;
                    boolean changed1 = changed | composer.changedInstance(onClick) | composer.changedInstance(client);
                    String tag = this.tag;
                    boolean changed2 = changed1 | composer.changed(tag);
                    Object remembered = composer.rememberedValue();
                    // The inverse of kind 0's reuse test: the action is rebuilt on any change or
                    // when nothing is stored yet.
                    if (changed2 || remembered == Sentinels.EMPTY) {
                        AiPromptAction action = new AiPromptAction(onClick, client, tag, textState, this.onPageChange, scope, this.loadedState, this.errorState, this.busyState, 1);
                        composer.updateRememberedValue(action);
                        remembered = action;
                    }
                    Buttons.iconButton((Function0) remembered, null, enabled, null, null, null, BookViewKt.promptButtonContent, composer, 805306368, 506);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
