/*
 * Composable callback whose kind decides how content is read. Kind 0 reads it as ThemeLabels, 1 as
 * a message string, 2 as an Entry, 3 as a change callback, and any other value as a nested
 * composable body. Each branch casts content to that type, so the constructor must pair kind with
 * content of the matching type. Only kind 0 reads changedArg; the others pass X.b_2.G(1).
 */
package app.ui.screens;

import S.X0_2;

import W4.u6_2;

import details.DetailsKt;

import messages.MessagesKt;

import model.Entry;

import panels.PanelsKt;

public final class ComposeBlock implements n6.e_2 {
    public final int kind;
    public final Object content;
    public final boolean isDarkTheme;

    public ComposeBlock(Object content, boolean isDarkTheme, int changed, int kind) {
        this.kind = kind;
        this.content = content;
        this.isDarkTheme = isDarkTheme;
    }

    /**
     * This constructor always selects kind 0, the themed label.
     */
    public ComposeBlock(boolean isDarkTheme, ThemeLabels labels) {
        this.kind = 0;
        this.isDarkTheme = isDarkTheme;
        this.content = labels;
    }

    public ComposeBlock(boolean isDarkTheme, Y5.e_2 content, int changed, int kind) {
        this.kind = kind;
        this.isDarkTheme = isDarkTheme;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    ThemeLabels labels = (ThemeLabels) this.content;
                    X.o_2 composer = (X.o_2) composerArg;
                    int flags = (Integer) changedArg;
                    // With flags of 2, the second argument is false, and composer.O may then
                    // choose to skip. In that case composer.R() runs instead of drawing the label.
                    if (composer.O(flags & 1, (flags & 3) != 2)) {
                        // isDarkTheme picks which label is shown.
                        X0_2.b(isDarkTheme ? labels.darkLabel : labels.lightLabel, null, null, 0L, composer, 48, 12);
                    } else {
                        composer.R();
                    }
                    return Y5.C_2.a;
                }
            case 1:
                {
                    String message = (String) this.content;
                    X.o_2 composer = (X.o_2) composerArg;
                    int changed = X.b_2.G(1);
                    MessagesKt.messageView(message, isDarkTheme, composer, changed);
                    break;
                }
            case 2:
                {
                    Entry entry = (Entry) this.content;
                    X.o_2 composer = (X.o_2) composerArg;
                    int changed = X.b_2.G(1);
                    DetailsKt.detailCard(entry, isDarkTheme, composer, changed);
                    break;
                }
            case 3:
                {
                    n6.c_2 onChange = (n6.c_2) this.content;
                    X.o_2 composer = (X.o_2) composerArg;
                    int changed = X.b_2.G(1);
                    PanelsKt.togglePanel(isDarkTheme, onChange, composer, changed);
                    break;
                }
            default:
                {
                    n6.e_2 body = (n6.e_2) this.content;
                    X.o_2 composer = (X.o_2) composerArg;
                    // The nested body is rendered through u6_2.a together with the theme flag.
                    u6_2.a(X.b_2.G(1), composer, body, isDarkTheme);
                    break;
                }
        }
        return Y5.C_2.a;
    }
}
