/*
 * Composable callback that re-runs BookViewKt.SpokenTextCard with the captured arguments and the
 * caller's Composer. Those arguments are the chapter, language tag, primary value, page colors,
 * settings, tint flag and two callbacks.
 */
package app.reader2;

import functions.Function0;
import functions.Function2;

import runtime.Composer;
import runtime.ComposerUtils;

import stdlib.Unit;

import app.catalog.ReaderSettings;
import app.speech.SpokenChapter;

public final class ReaderLambda implements Function2 {
    public final SpokenChapter chapter;
    public final String langTag;
    public final int primary;
    public final PageColors pageColors;
    public final ReaderSettings settings;
    public final boolean tint;
    public final Function0 onAction;
    public final Function0 onTap;
    /**
     * Caller's change-tracking mask, captured at construction and reused on every invocation.
     */
    public final int changed;

    public ReaderLambda(SpokenChapter chapter, String langTag, int primary, PageColors pageColors, ReaderSettings readerSettings, boolean tint, Function0 onAction, Function0 onTap, int changed) {
        super();
        this.chapter = chapter;
        this.langTag = langTag;
        this.primary = primary;
        this.pageColors = pageColors;
        this.settings = readerSettings;
        this.tint = tint;
        this.onAction = onAction;
        this.onTap = onTap;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 of the stored mask is set before updateChangedFlags, e.g. 0 becomes 1; the unboxed
        // second argument is not read.
        int flags = ComposerUtils.updateChangedFlags(this.changed | 1);
        BookViewKt.SpokenTextCard(this.chapter, this.langTag, this.primary, this.pageColors, this.settings, this.tint, this.onAction, this.onTap, composer, flags);
        return Unit.INSTANCE;
    }
}
