/*
 * Composable callback that re-runs BookViewKt.RangeSelector with the language state, colors,
 * settings, two flags and three callbacks captured at construction, passing through the caller's
 * Composer. The integer second argument is unboxed but not read; the flags handed on come from the
 * stored changed mask instead.
 */
package app.reader2;

import app.catalog.ReaderSettings;

import functions.Function0;
import functions.Function1;
import functions.Function2;

import runtime.Composer;
import runtime.ComposerUtils;

import stdlib.Unit;

public final class ContentLambda implements Function2 {
    public final LanguageState languageState;
    public final PageColors pageColors;
    public final ReaderSettings settings;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final Function1 onChange;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    /**
     * Caller's change-tracking mask, captured once and reused on every invocation.
     */
    public final int changed;

    public ContentLambda(LanguageState languageState, PageColors pageColors, ReaderSettings readerSettings, boolean flag, boolean flag1, Function1 function1, Function0 function0, Function0 function02, int changed) {
        this.languageState = languageState;
        this.pageColors = pageColors;
        this.settings = readerSettings;
        this.firstFlag = flag;
        this.secondFlag = flag1;
        this.onChange = function1;
        this.onFirstAction = function0;
        this.onSecondAction = function02;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is always set before conversion, e.g. a stored mask of 6 becomes 7.
        int flags = ComposerUtils.updateChangedFlags(changed | 1);
        BookViewKt.RangeSelector(languageState, pageColors, settings, firstFlag, secondFlag, onChange, onFirstAction, onSecondAction, composer, flags);
        return Unit.INSTANCE;
    }
}
