/*
 * Composable content with two modes fixed by the constructor: kind 0 renders BookViewKt.PageItem
 * for a SpeechState, and kind 1 renders LanguageScreen.languageItem with a Function0. receiver
 * holds whichever object the constructor got, and invoke casts it to match kind.
 */
package app.reader2;

import app.books.ui.LanguageScreen;
import app.speech.SpeechState;
import core.Unit;
import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUtils;

public final class PageSettingsHandler implements Function2 {
    public final int kind;
    public final boolean isCurrentPage;
    public final int changed;
    public final Object receiver;

    /**
     * Builds kind 1; i is not stored, and changed is later passed to languageItem as a plain
     * argument.
     */
    public PageSettingsHandler(int changed, int i, Function0 receiver, boolean isCurrentPage) {
        this.kind = 1;
        this.isCurrentPage = isCurrentPage;
        this.changed = changed;
        this.receiver = receiver;
    }

    public PageSettingsHandler(SpeechState receiver, boolean isCurrentPage, int changed) {
        this.kind = 0;
        this.receiver = receiver;
        this.isCurrentPage = isCurrentPage;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                SpeechState speechState = (SpeechState) this.receiver;
                Composer composer = (Composer) obj;
                // Kind 0 ORs 1 into its stored flags; kind 1 passes updateChangedFlags(1) alone.
                int flags = ComposerUtils.updateChangedFlags(this.changed | 1);
                BookViewKt.PageItem(speechState, this.isCurrentPage, composer, flags);
                break;
            }
            // Every kind other than 0 takes this branch.
            default: {
                Function0 currentPath = (Function0) this.receiver;
                Composer composer = (Composer) obj;
                int flags = ComposerUtils.updateChangedFlags(1);
                LanguageScreen.languageItem(this.isCurrentPage, this.changed, currentPath, composer, flags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
