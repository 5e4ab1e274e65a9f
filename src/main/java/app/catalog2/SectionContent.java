/*
 * Stores the arguments for one TitleRows.showTitleRow call and replays them against the Composer
 * it is invoked with.
 */
package app.catalog2;

import core.Unit;
import functions.Function2;
import modifiers.Modifier;
import runtime.Composer;
import runtime.ComposerFlags;

public final class SectionContent implements Function2 {
    public final String title;
    public final String subtitle;
    public final Modifier style;
    public final boolean enabled;
    public final int key;
    public final int flags;

    public SectionContent(String title, String subtitle, Modifier modifier, boolean enabled, int key, int flags) {
        this.title = title;
        this.subtitle = subtitle;
        this.style = modifier;
        this.enabled = enabled;
        this.key = key;
        this.flags = flags;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // The key field, with bit 0 forced on, becomes the changed-flags value, while the flags
        // field is passed as the last argument; for example key 2 gives 3.
        int changedFlags = this.key | 1;
        TitleRows.showTitleRow(title, subtitle, style, enabled, composer, ComposerFlags.updateChangedFlags(changedFlags), this.flags);
        return Unit.INSTANCE;
    }
}
