/*
 * Composable callback that renders one text with a style, choosing the text function by kind.
 * Kinds 0 to 2 use labelText, kind 3 uses titleText, and any other value uses bodyText. The
 * incoming changedArg is not read: each branch passes X.b_2.G(1) instead.
 */
package app.ui.screens;

import common.CommonKt;

public final class CachedComposeLambda implements n6.e_2 {
    public final int kind;
    public final String name;
    public final j0.r_2 style;

    /**
     * Only kind, name and style are kept; changed is not stored.
     */
    public CachedComposeLambda(String name, j0.r_2 style, int changed, int kind) {
        this.kind = kind;
        this.name = name;
        this.style = style;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        X.o_2 composer = (X.o_2) composerArg;
        switch (kind) {
            case 0:
                {
                    int changed = X.b_2.G(1);
                    LabelsKt.labelText(name, this.style, composer, changed);
                    break;
                }
            case 1:
                {
                    int changed = X.b_2.G(1);
                    LabelsKt.labelText(name, this.style, composer, changed);
                    break;
                }
            case 2:
                {
                    int changed = X.b_2.G(1);
                    LabelsKt.labelText(name, this.style, composer, changed);
                    break;
                }
            case 3:
                {
                    int changed = X.b_2.G(1);
                    CommonKt.titleText(name, this.style, composer, changed);
                    break;
                }
            default:
                {
                    int changed = X.b_2.G(1);
                    CommonKt.bodyText(name, this.style, composer, changed);
                    break;
                }
        }
        return Y5.C_2.a;
    }
}
