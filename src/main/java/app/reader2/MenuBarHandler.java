/*
 * Composable content that renders BookViewKt.PlayerPanel from a speech state, three strings, an
 * enabled flag, reader settings and a selection callback, all captured at construction.
 */
package app.reader2;

import app.catalog.ReaderSettings;
import app.speech.SpeechState;
import core.Unit;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUtils;

public final class MenuBarHandler implements Function2 {
    public final SpeechState state;
    public final String title;
    public final String subtitle;
    public final String chapterInfo;
    public final boolean enabled;
    public final ReaderSettings settings;
    public final Function1 onSelect;

    /**
     * The changed argument is accepted but not stored.
     */
    public MenuBarHandler(SpeechState state, String title, String subtitle, String chapterInfo, boolean enabled, ReaderSettings settings, Function1 onSelect, int changed) {
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.chapterInfo = chapterInfo;
        this.enabled = enabled;
        this.settings = settings;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The flags come from the constant 1, not from the second argument, which invoke ignores.
        int flags = ComposerUtils.updateChangedFlags(1);
        BookViewKt.PlayerPanel(this.state, this.title, this.subtitle, this.chapterInfo, this.enabled, this.settings, this.onSelect, (Composer) composer, flags);
        return Unit.INSTANCE;
    }
}
