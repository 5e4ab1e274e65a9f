/*
 * Composable content that shows a text label in the theme's text colour when its index equals the
 * selected index, and in an unspecified colour otherwise.
 */
package app.reader2;

import core.Unit;
import functions.Function2;
import graphics.Color;
import material.ColorsLocalKt;
import material.TextComponent;
import material.ThemeColors;
import runtime.Composer;

public final class TopBarComposable implements Function2 {
    public final int index;
    public final int selectedIndex;
    public final String highlightWords;

    public TopBarComposable(int index, String highlightWords, int selectedIndex) {
        this.index = index;
        this.selectedIndex = selectedIndex;
        this.highlightWords = highlightWords;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long color;
        Composer composer = (Composer) obj;
        int flags = ((Number) obj2).intValue();
        // The body runs only when the composer asks for it; otherwise skipping to the group end
        // keeps the previous output.
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            if (this.index == this.selectedIndex) {
                // Each branch opens its own group with its own key, so the composer can tell the
                // two layouts apart.
                composer.startGroup(428169710);
                color = ((ThemeColors) composer.consume(ColorsLocalKt.LocalColors)).textColor;
                composer.endGroup(false);
            } else {
                // This group is empty, but it keeps start and end calls balanced like the other
                // branch.
                composer.startGroup(428170322);
                composer.endGroup(false);
                color = Color.Unspecified;
            }
            TextComponent.Text(this.highlightWords, null, color, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null, composer, 0, 3120, 120826);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
