/*
 * One composable lambda class serves four call sites, picked by variant. It draws an image
 * attachment, a search bar button, a rank badge, or an icon with a label, and passes the stored
 * content and int to the matching function. The second argument of invoke is ignored, because each
 * branch builds its own change flags with X.b_2.G.
 */
package app.ui.assistant;

import app.ai.MediaAttachment;

import app.auth.AiComposables;

import app.catalog2.GenreComponentsKt;

import app.progress.UiComponentsKt;

public final class ComposeContentWrapper implements n6.e_2 {
    public final int variant;
    public final int value;
    public final Object content;

    /**
     * Always selects variant 2, the rank badge. The flags argument is not stored.
     */
    public ComposeContentWrapper(int value, int flags, j0.r_2 content) {
        variant = 2;
        this.value = value;
        this.content = content;
    }

    /**
     * Variant 0 selects the image attachment. Any value other than 0, 1 or 2 falls to the
     * icon-with-label branch. The flags argument is not stored.
     */
    public ComposeContentWrapper(Object content, int value, int flags, int variant) {
        this.variant = variant;
        this.content = content;
        this.value = value;
    }

    /**
     * Always selects variant 1. Here value is not passed as data; it is ORed with 1 into the
     * change flags, so a value of 6 gives G(7).
     */
    public ComposeContentWrapper(n6.c_2 content, int value) {
        variant = 1;
        this.content = content;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                MediaAttachment attachment = (MediaAttachment) content;
                X.o_2 composer = (X.o_2) composerArg;
                int changed = X.b_2.G(49);
                AssistantChatKt.ImageAttachment(attachment, value, composer, changed);
                break;
            }
            case 1: {
                n6.c_2 callback = (n6.c_2) content;
                X.o_2 composer = (X.o_2) composerArg;
                UiComponentsKt.SearchBarButton(callback, composer, X.b_2.G(value | 1));
                break;
            }
            case 2: {
                j0.r_2 modifier = (j0.r_2) content;
                X.o_2 composer = (X.o_2) composerArg;
                int changed = X.b_2.G(1);
                // The argument order differs from the other branches: value and flags come before
                // the composer and the modifier.
                GenreComponentsKt.RankBadge(value, changed, composer, modifier);
                break;
            }
            default: {
                w0.f_2 icon = (w0.f_2) content;
                X.o_2 composer = (X.o_2) composerArg;
                int changed = X.b_2.G(1);
                AiComposables.IconWithLabel(icon, value, composer, changed);
                break;
            }

        }

        return Y5.C_2.a;
    }

}
