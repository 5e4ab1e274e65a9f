/*
 * Stores every argument of one HeroComponents.renderHeroCard call (an owner entry, an index, a
 * page, a key handler, two state holders, a click callback and flags) and replays them against the
 * Composer it is invoked with, so the card can be recomposed from this saved state.
 */
package app.catalog2;

import core.Unit;
import functions.Function0;
import functions.Function2;
import input.ReaderKeyHandler;
import runtime.Composer;
import runtime.ComposerFlags;
import runtime.StateHolder;

public final class ReaderPageContent implements Function2 {
    public final TopEntry owner;
    public final int index;
    public final int page;
    public final ReaderKeyHandler loader;
    public final StateHolder leading;
    public final StateHolder trailing;
    public final Function0 onClick;
    public final int flags;

    public ReaderPageContent(TopEntry owner, int index, int page, ReaderKeyHandler loader, StateHolder leading, StateHolder trailing, Function0 onClick, int flags) {
        this.owner = owner;
        this.index = index;
        this.page = page;
        this.loader = loader;
        this.leading = leading;
        this.trailing = trailing;
        this.onClick = onClick;
        this.flags = flags;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Bit 0 is forced on before updateChangedFlags: flags 8 become 9, and an odd value is
        // unchanged.
        int changedFlags = this.flags | 1;
        HeroComponents.renderHeroCard(this.owner, this.index, this.page, loader, leading, trailing, onClick, composer, ComposerFlags.updateChangedFlags(changedFlags));
        return Unit.INSTANCE;
    }
}
