/*
 * Receives app-open ad callbacks and either updates the AdManager's ad state and reports events
 * under the "appOpen" key (type 0) or forwards close and open events to a mediation listener (type
 * 1). Dismissal and failure both end with a new app-open load request, so each shown or failed ad
 * is followed by another load.
 */
package app.ads;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.zu;

import android.os.RemoteException;

import P3.b_2;
import P3.w_2;
import d4.j;
import b4.k_2;
import y4.v_2;

// type 0: app-open ad callbacks of the app, type 1: forwarded to the mediation listener
public final class AppOpenListener extends w_2 {
    public final int type;
    public final Object owner;

    public AppOpenListener(AdManager adManager) {
        super();
        this.type = 0;
        this.owner = adManager;
    }

    public AppOpenListener(AbstractAdViewAdapter adapter, j listener) {
        super();
        this.type = 1;
        // Only the listener is kept as owner, which is what the type 1 branches cast it to.
        this.owner = listener;
    }

    @Override
    public void a() {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                adManager.adShownTime = System.currentTimeMillis();
                adManager.eventHandler.invoke("appOpen", "click");
                break;
            default:
        }
    }

    @Override
    public final void b() {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                // On dismissal the manager is passed to markLoaded before the next app-open ad is
                // requested.
                AdManager.markLoaded(adManager);
                adManager.loadAppOpenAd();
                break;
            default:
                // Forwarding needs owner to be the listener from the second constructor; a
                // RemoteException is logged and not rethrown.
                zu listener = (zu) ((j) this.owner);
                listener.getClass();
                v_2.d("#008 Must be called on the main UI thread.");
                k_2.a("Adapter called onAdClosed.");

                try {
                    ((td) listener.n).c();
                    return;
                } catch (RemoteException e) {
                    k_2.i("#007 Could not call remote method.", e);
                }
        }
    }

    @Override
    public void d(b_2 error) {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                // A failed show clears adShowing and stamps lastAdTime with the current time
                // before reporting the failure and requesting a replacement.
                adManager.adShowing = false;
                adManager.lastAdTime = System.currentTimeMillis();
                adManager.eventHandler.invoke("appOpen", "fail");
                adManager.loadAppOpenAd();
                break;
            default:
        }
    }

    @Override
    public void e() {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                adManager.eventHandler.invoke("appOpen", "impression");
                break;
            default:
        }
    }

    @Override
    public void g() {
        switch (this.type) {
            // Only type 1 forwards the open event; type 0 ignores it.
            case 1:
                zu listener = (zu) ((j) this.owner);
                listener.getClass();
                v_2.d("#008 Must be called on the main UI thread.");
                k_2.a("Adapter called onAdOpened.");

                try {
                    ((td) listener.n).j();
                    return;
                } catch (RemoteException e) {
                    k_2.i("#007 Could not call remote method.", e);
                }
                break;
            default:
        }
    }
}
