/*
 * Composable content with two modes fixed by the constructor. Kind 0 renders
 * BookViewKt.LanguageOption from two strings, an enabled flag and a click callback. Kind 1 renders
 * BookViewKt.Content from navigation actions, a PageSource and reader settings. first, second and
 * third are untyped slots whose meaning depends on kind, and invoke casts them back.
 */
package app.reader2;

import app.catalog.ReaderSettings;
import app.ui.screens.NavActions;
import core.Unit;
import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUtils;

public final class ToolbarHandler implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean enabled;
    public final int changed;

    /**
     * Builds kind 1 with NavActions, PageSource and ReaderSettings in the three slots.
     */
    public ToolbarHandler(NavActions first, PageSource second, ReaderSettings third, boolean enabled, int changed) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
        this.changed = changed;
    }

    /**
     * Builds kind 0; the click callback goes into third.
     */
    public ToolbarHandler(String first, String second, boolean enabled, Function0 third, int changed) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                Function0 onClick = (Function0) this.third;
                Composer composer = (Composer) obj;
                // Both kinds OR 1 into the stored changed flags; the second invoke argument is
                // ignored.
                int flags = ComposerUtils.updateChangedFlags(this.changed | 1);
                BookViewKt.LanguageOption(title, subtitle, this.enabled, onClick, composer, flags);
                break;
            }
            // Any kind other than 0 is treated as kind 1.
            default: {
                NavActions navActions = (NavActions) this.first;
                PageSource pageSource = (PageSource) this.second;
                ReaderSettings settings = (ReaderSettings) this.third;
                Composer composer = (Composer) obj;
                int flags = ComposerUtils.updateChangedFlags(this.changed | 1);
                BookViewKt.Content(navActions, pageSource, settings, this.enabled, composer, flags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
