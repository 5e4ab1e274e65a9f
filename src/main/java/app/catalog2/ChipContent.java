/*
 * Holds the arguments for one CatalogComponents.GenreTile call and replays them against the
 * Composer it is invoked with, so the tile can be recomposed later from this saved state.
 */
package app.catalog2;

import core.Unit;
import functions.Function0;
import functions.Function2;
import graphics.ChatMessage;
import modifiers.Modifier;
import runtime.Composer;
import runtime.ComposerFlags;

public final class ChipContent implements Function2 {
    public final ChatMessage source;
    public final String label;
    public final String url;
    public final Modifier style;
    public final Function0 onClick;
    public final int flags;
    public final int key;

    public ChipContent(ChatMessage message, String label, String url, Modifier modifier, Function0 onClick, int flags, int key) {
        this.source = message;
        this.label = label;
        this.url = url;
        this.style = modifier;
        this.onClick = onClick;
        this.flags = flags;
        this.key = key;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Bit 0 is forced on before updateChangedFlags: stored flags of 4 become 5, and an odd
        // value such as 7 stays 7; key goes through untouched as the last argument.
        int changedFlags = this.flags | 1;
        CatalogComponents.GenreTile(source, label, url, style, onClick, composer, ComposerFlags.updateChangedFlags(changedFlags), this.key);
        return Unit.INSTANCE;
    }
}
