/*
 * Reports click, impression and failure events for one ad id to the AdManager's event handler, and
 * requests a new interstitial ad after the ad is dismissed or fails to show.
 */
package app.ads;

import P3.b_2;
import P3.w_2;

public final class BannerAdListener extends w_2 {
    public final AdManager owner;
    public final String adId;

    public BannerAdListener(AdManager adManager, String string) {
        this.owner = adManager;
        this.adId = string;
    }

    @Override
    public final void a() {
        AdManager adManager = this.owner;
        adManager.eventHandler.invoke(adId, "click");
    }

    @Override
    public final void b() {
        AdManager adManager = this.owner;
        AdManager.markLoaded(adManager);
        adManager.loadInterstitialAd();
    }

    @Override
    public final void d(b_2 error) {
        AdManager adManager = this.owner;
        // On failure adShowing is cleared and lastAdTime stamped before the event and the reload.
        adManager.adShowing = false;
        adManager.lastAdTime = System.currentTimeMillis();
        adManager.eventHandler.invoke(adId, "fail");
        adManager.loadInterstitialAd();
    }

    @Override
    public final void e() {
        AdManager adManager = this.owner;
        adManager.eventHandler.invoke(adId, "impression");
    }
}
