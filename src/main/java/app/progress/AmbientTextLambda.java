/*
 * Holds fourteen constructor arguments and passes them in the same order to
 * UiComponentsKt.SearchField whenever invoke runs, casting the first invoke argument to X.o_2 as
 * the composer. The second invoke argument is ignored and the result is always Y5.C_2.a, so
 * repeated calls forward identical captured values.
 */
package app.progress;

import J.g0_2;
import J.h0_2;

public final class AmbientTextLambda implements n6.e_2 {
    public final String label;
    public final n6.c_2 content;
    public final String contentDescription;
    public final j0.r_2 modifier;
    public final w0.f_2 textStyle;
    public final boolean enabled;
    public final int size;
    public final h0_2 colors;
    public final g0_2 shape;
    public final boolean singleLine;
    public final n6.e_2 trailingIcon;
    public final int minLines;
    public final int maxLines;
    public final int defaultFlags;
    /**
     * Every field is final and assigned only here, so an instance forwards the same values for its
     * whole lifetime.
     */
    public AmbientTextLambda(final String label, final n6.c_2 content, final String contentDescription, final j0.r_2 modifier, final w0.f_2 textStyle, final boolean enabled, final int size, final h0_2 colors, final g0_2 shape, final boolean singleLine, final n6.e_2 trailingIcon, final int minLines, final int maxLines, final int defaultFlags) {
        this.label = label;
        this.content = content;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.enabled = enabled;
        this.size = size;
        this.colors = colors;
        this.shape = shape;
        this.singleLine = singleLine;
        this.trailingIcon = trailingIcon;
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        // minLines has bit 0 set and maxLines is passed unchanged, each through X.b_2.G, filling
        // the two int slots after the composer; defaultFlags goes last untouched. For example, a
        // minLines of 4 reaches X.b_2.G as 5.
        UiComponentsKt.SearchField(this.label, this.content, this.contentDescription, this.modifier, this.textStyle, this.enabled, this.size, this.colors, this.shape, this.singleLine, this.trailingIcon, (X.o_2) composer, X.b_2.G(this.minLines | 1), X.b_2.G(this.maxLines), this.defaultFlags);
        return Y5.C_2.a;
    }
}
