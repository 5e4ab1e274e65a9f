/*
 * Composable callback that wraps the click action held in content. Kind 0 draws a full-width
 * button with a border and buttonContent, kind 1 draws a chip, and any other kind renders
 * actionButton. Kinds 0 and 1 skip drawing through composer.R() when composer.O declines for the
 * given flags.
 */
package app.ui.screens;

import S.L2_2;
import S.V_2;
import S.X_2;

import W4.H7;

import androidx.compose.foundation.layout.FillElement;

import chips.ChipLambdas;

import panels.PanelsKt;

public final class ComposeLambda implements n6.e_2 {
    public final int kind;
    public final n6.a_2 content;

    /**
     * This constructor always selects kind 2, the action button.
     */
    public ComposeLambda(int changed, n6.a_2 content) {
        this.kind = 2;
        this.content = content;
    }

    /**
     * marker is not stored; it only makes this signature distinct from the other constructor.
     */
    public ComposeLambda(n6.a_2 content, int kind, byte marker) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    X.o_2 composer = (X.o_2) composerArg;
                    int flags = (Integer) changedArg;
                    if (composer.O(flags & 1, (flags & 3) != 2)) {
                        FillElement fill = androidx.compose.foundation.layout.d_2.a;
                        // The border has width 1, and its color is built by q0.r_2.b from 0.7F and
                        // the value composer.k(X_2.a) supplies.
                        u.v_2 border = H7.a(1, q0.r_2.b(0.7F, ((V_2) composer.k(X_2.a)).a));
                        f0.d_2 buttonContent = MainScreenKt.buttonContent;
                        // content is passed as the first argument, the action for the button.
                        L2_2.i(content, fill, false, null, null, border, null, buttonContent, composer, 805306416, 444);
                    } else {
                        composer.R();
                    }
                    return Y5.C_2.a;
                }
            case 1:
                {
                    X.o_2 composer = (X.o_2) composerArg;
                    int flags = (Integer) changedArg;
                    if (composer.O(flags & 1, (flags & 3) != 2)) {
                        f0.d_2 chip = ChipLambdas.lambdaChip;
                        L2_2.k(content, null, false, null, null, null, chip, composer, 805306368, 510);
                    } else {
                        composer.R();
                    }
                    return Y5.C_2.a;
                }
            default:
                {
                    X.o_2 composer = (X.o_2) composerArg;
                    int changed = X.b_2.G(1);
                    PanelsKt.actionButton(content, composer, changed);
                    return Y5.C_2.a;
                }
        }
    }
}
