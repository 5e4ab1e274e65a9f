/*
 * Keeps the arguments of one CatalogComponents.PressableCard call (a callback, a title, a
 * ReaderStyle, a Modifier, a width and a ComposableLambda) and replays them with the Composer it
 * is invoked with, so the card can be recomposed from this saved state.
 */
package app.catalog2;

import composables.ComposableLambda;
import core.Unit;
import functions.Function0;
import functions.Function2;
import modifiers.Modifier;
import runtime.Composer;
import runtime.ComposerFlags;
import styles.ReaderStyle;

public final class SeriesHeaderContent implements Function2 {
    public final Function0 block;
    public final String title;
    public final ReaderStyle font;
    public final Modifier style;
    public final float width;
    public final ComposableLambda modifier;
    public final int flags;

    public SeriesHeaderContent(Function0 block, String title, ReaderStyle font, Modifier style, float width, ComposableLambda modifier, int flags) {
        this.block = block;
        this.title = title;
        this.font = font;
        this.style = style;
        this.width =  width;
        this.modifier = modifier;
        this.flags = flags;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Bit 0 is forced on before updateChangedFlags, so flags 0 become 1.
        int changedFlags = this.flags | 1;
        CatalogComponents.PressableCard(block, title, font, style, width, modifier, composer, ComposerFlags.updateChangedFlags(changedFlags));
        return Unit.INSTANCE;
    }
}
