/*
 * Holds fourteen shared ComposableLambda constants, built once when the class initializes, each
 * wrapping a ScreenContent or RowContent body chosen by an integer selector together with a fixed
 * integer key. Callers read the static fields, so the same instances are reused rather than
 * created per use.
 */
package app.catalog2;

import composables.ComposableLambda;
import rows.RowContent;
import screens.ScreenContent;

public abstract class ReaderColors {

    public static final ComposableLambda colorAccent;
    public static final ComposableLambda colorBackground;
    public static final ComposableLambda colorDivider;
    public static final ComposableLambda colorError;
    public static final ComposableLambda colorHighlight;
    public static final ComposableLambda colorMuted;
    public static final ComposableLambda colorOnSurface;
    public static final ComposableLambda colorOutline;
    public static final ComposableLambda colorOverlay;
    public static final ComposableLambda colorPrimary;
    public static final ComposableLambda colorSecondary;
    public static final ComposableLambda colorShadow;
    public static final ComposableLambda colorSurface;
    public static final ComposableLambda colorTint;

    static {
        // Only the first two fields wrap ScreenContent, with selectors 4 and 5, and are assigned
        // as soon as they are built.
        ScreenContent screenContent1 = new ScreenContent(4);
        colorPrimary = new ComposableLambda(screenContent1, false, -695074116);

        ScreenContent screenContent2 = new ScreenContent(5);
        colorSecondary = new ComposableLambda(screenContent2, false, -1355122936);

        // The twelve RowContent bodies use selectors 17 to 28 in order and are built into locals
        // before any of their fields is set.
        ComposableLambda composableLambda3 = new ComposableLambda(new RowContent(17), false, -1870525310);
        ComposableLambda composableLambda4 = new ComposableLambda(new RowContent(18), false, 1847663635);
        ComposableLambda composableLambda5 = new ComposableLambda(new RowContent(19), false, -1097483359);
        ComposableLambda composableLambda6 = new ComposableLambda(new RowContent(20), false, -324441408);
        ComposableLambda composableLambda7 = new ComposableLambda(new RowContent(21), false, 1221642494);
        ComposableLambda composableLambda8 = new ComposableLambda(new RowContent(22), false, 260739685);
        ComposableLambda composableLambda9 = new ComposableLambda(new RowContent(23), false, -701735453);
        ComposableLambda composableLambda10 = new ComposableLambda(new RowContent(24), false, -813975440);
        ComposableLambda composableLambda11 = new ComposableLambda(new RowContent(25), false, 537966835);
        ComposableLambda composableLambda12 = new ComposableLambda(new RowContent(26), false, -1096294826);
        ComposableLambda composableLambda13 = new ComposableLambda(new RowContent(27), false,188983603);
        ComposableLambda composableLambda14 =new ComposableLambda(new RowContent(28), false, 14048875);
        // Assignment order differs from field declaration order: selectors 17 to 28 go in turn to
        // surface, background, onSurface, error, outline, highlight, muted, accent, divider,
        // overlay, shadow and tint.
        colorSurface = composableLambda3;
        colorBackground = composableLambda4;
        colorOnSurface = composableLambda5;
        colorError = composableLambda6;
        colorOutline = composableLambda7;
        colorHighlight = composableLambda8;
        colorMuted = composableLambda9;
        colorAccent = composableLambda10;
        colorDivider = composableLambda11;
        colorOverlay = composableLambda12;
        colorShadow = composableLambda13;
        colorTint = composableLambda14;
    }
}
