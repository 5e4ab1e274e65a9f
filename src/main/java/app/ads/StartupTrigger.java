/*
 * Marks ads as enabled on the AdManager and then launches PostInitCoroutine in the manager's
 * scope, so ad loading starts only after adsEnabled holds true.
 */
package app.ads;

import B6.k0_2;
import y6.A_2;

public final class StartupTrigger {
    public final AdManager owner;

    public StartupTrigger(AdManager adManager) {
        this.owner = adManager;
    }

    public final void launchInit() {
        AdManager adManager = this.owner;

        Boolean value = true;
        k0_2 adsEnabled = adManager.adsEnabled;

        adsEnabled.getClass();
        adsEnabled.k(null, value);

        A_2.w(adManager.scope, null, new PostInitCoroutine(adManager, null), 3);
    }
}
