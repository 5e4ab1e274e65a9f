/*
 * Holds a CatalogBook, a key, a callback and flags and, when invoked with a Composer, replays them
 * into HeroComponents.renderHeroBanner so the banner can be recomposed from this saved state.
 */
package app.catalog2;

import app.catalog.CatalogBook;
import core.Unit;
import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerFlags;

public final class ReaderBodyContent implements Function2 {
    public final CatalogBook state;
    public final int key;
    public final Function0 block;
    public final int flags;
    public final int kind;

    public ReaderBodyContent(CatalogBook state, int key, Function0 block, int flags, int kind) {
        this.kind = kind;
        this.state = state;
        this.key = key;
        this.block = block;
        this.flags = flags;
    }

    public final Object invoke(Object object, Object object2) {
        int kind = this.kind;
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Both branches make the same call with bit 0 of flags forced on, so kind does not change
        // the outcome; for example flags 6 become 7 before updateChangedFlags.
        switch (kind) {
            case 0:
                int changedFlags = this.flags | 1;
                HeroComponents.renderHeroBanner(this.state, this.key, block, composer, ComposerFlags.updateChangedFlags(changedFlags));
                break;
            default:
                int defaultFlags = this.flags | 1;
                HeroComponents.renderHeroBanner(this.state, this.key, block, composer, ComposerFlags.updateChangedFlags(defaultFlags));
                break;
        }
        return Unit.INSTANCE;
    }
}
