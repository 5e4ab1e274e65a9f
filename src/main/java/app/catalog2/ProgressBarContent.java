/*
 * Stores the arguments for one CatalogComponents.ScoreBadge call and replays them against the
 * Composer it is invoked with, so the badge can be redrawn from this saved state.
 */
package app.catalog2;

import core.Unit;
import functions.Function2;
import modifiers.Modifier;
import runtime.Composer;
import runtime.ComposerFlags;

public final class ProgressBarContent implements Function2 {
    public final double progress;
    public final Modifier style;
    public final boolean animated;
    public final int flags;
    public final int key;

    public ProgressBarContent(double percent, Modifier style, boolean animated, int flags, int key) {
        this.progress = percent;
        this.style = style;
        this.animated = animated;
        this.flags = flags;
        this.key = key;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Bit 0 is forced on before updateChangedFlags, so flags 2 become 3; key is passed
        // unchanged as the last argument.
        int changedFlags = this.flags | 1;
        CatalogComponents.ScoreBadge(progress, style, animated, composer, ComposerFlags.updateChangedFlags(changedFlags), key);
        return Unit.INSTANCE;
    }
}
