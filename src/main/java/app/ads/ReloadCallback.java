/*
 * Lets a composition call AdManager.renderAd again with the r_2 value captured at construction;
 * the composer comes from each call, and the flags are always b_2.G(1), not derived from the
 * changed argument.
 */
package app.ads;

import X.b_2;
import X.o_2;
import Y5.C_2;
import j0.r_2;
import n6.e_2;

public final class ReloadCallback implements e_2 {

    public final AdManager target;
    public final r_2 request;
    public final int type;

    public ReloadCallback(AdManager action, r_2 interpolator, int dir, int i) {
        // The constructor's i becomes the type; since the branches do the same work, its value
        // does not change the result.
        this.type = i;
        this.target = action;
        this.request = interpolator;
    }

    // Recomposition callback: every variant re-renders the ad with the stored modifier.
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.type) {
            case 0: {
                o_2 currentComposer = (o_2) composer;
                ((Integer) changed).getClass();
                int flags = b_2.G(1);
                this.target.renderAd(this.request, currentComposer, flags);
                return C_2.a;
            }
            case 1: {
                o_2 currentComposer = (o_2) composer;
                ((Integer) changed).getClass();
                int flags = b_2.G(1);
                this.target.renderAd(this.request, currentComposer, flags);
                return C_2.a;
            }
            default: {
                o_2 currentComposer = (o_2) composer;
                ((Integer) changed).getClass();
                int flags = b_2.G(1);
                this.target.renderAd(this.request, currentComposer, flags);
                return C_2.a;
            }
        }
    }
}
