/*
 * Composable content that renders BookViewKt.showBookInfo with a title, a subtitle, a current-page
 * flag and two callbacks captured at construction.
 */
package app.reader2;

import core.Unit;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUtils;

public final class ScreenPanelHandler implements Function2 {
    public final String title;
    public final String subtitle;
    public final boolean isCurrentPage;
    public final Function1 onToggleSettings;
    public final Function1 onSeek;
    public final int changed;

    public ScreenPanelHandler(String title, String subtitle, boolean isCurrentPage, Function1 onToggleSettings, Function1 onSeek, int changed) {
        this.title = title;
        this.subtitle = subtitle;
        this.isCurrentPage = isCurrentPage;
        this.onToggleSettings = onToggleSettings;
        this.onSeek = onSeek;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ORs 1 into the stored changed flags before updating them; the second invoke argument is
        // ignored.
        int flags = ComposerUtils.updateChangedFlags(this.changed | 1);
        BookViewKt.showBookInfo(this.title, this.subtitle, this.isCurrentPage, this.onToggleSettings, this.onSeek, composer, flags);
        return Unit.INSTANCE;
    }
}
