/*
 * Runs after mobile ads initialization to start ad loading: an interstitial load is always
 * requested, and an app-open load only when the manager's firstLaunch flag is false.
 */
package app.ads;

import Y5.C_2;
import Y5.a_2;
import c6.c_2;
import e6.i_2;
import n6.e_2;
import y6.y_2;

public final class PostInitCoroutine extends i_2 implements e_2 {
    public final AdManager owner;

    public PostInitCoroutine(AdManager adManager, c_2 continuation) {
        super(2, continuation);
        this.owner = adManager;
    }

    @Override
    public final c_2 h(c_2 continuation, Object obj) {
        return new PostInitCoroutine(owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostInitCoroutine) h((c_2) obj2, (y_2) obj)).j(C_2.a);
    }

    @Override
    public final Object j(Object obj) {
        a_2.e(obj);
        AdManager adManager = this.owner;
        adManager.loadInterstitialAd();
        // On first launch no app-open ad is requested from this step.
        if (!adManager.firstLaunch) {
            adManager.loadAppOpenAd();
        }
        return C_2.a;
    }
}
