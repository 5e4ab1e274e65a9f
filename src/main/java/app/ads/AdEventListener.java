/*
 * Routes ad callbacks either to the app's own banner handling or to a mediation listener, chosen
 * by the type fixed at construction. With type 0, owner must be the AdManager and state the value
 * holder that d() sets true and b() sets false; user events go to the manager's event handler
 * under the "banner" key. Any other type treats owner as the mediation listener: each forwarding
 * callback passes the main-thread message, logs the event and calls the listener's n object,
 * logging a RemoteException instead of throwing it.
 */
package app.ads;

import X.X_2;

import P3.d_2;
import P3.m_2;

import android.os.RemoteException;
import android.util.Log;

import com.google.ads.mediation.a_2;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.ty;
import com.google.android.gms.internal.ads.zu;

import b4.k_2;
import d4.l_2;
import y4.v_2;

// type 0: banner callbacks of the app, otherwise forwarded to the mediation listener
public final class AdEventListener extends d_2 {
    /**
     * Selects the branch in every callback; a() and e() act only for exactly 1, while b(), c() and
     * A0() forward for any value other than 0.
     */
    public final int type;
    /**
     * Read only for type 0, where it must be the holder cast in b() and d().
     */
    public final Object state;
    public final Object owner;

    private final void reset() {
    }

    public AdEventListener(int i, Object state, Object owner) {
        super();
        this.type = i;
        this.state = state;
        this.owner = owner;
    }

    @Override
    public void a() {
        switch (this.type) {
            case 1:
                zu listener = (zu) ((l_2) this.owner);
                // Throws NullPointerException here when owner is null, before anything is
                // forwarded.
                listener.getClass();
                v_2.d("#008 Must be called on the main UI thread.");
                k_2.a("Adapter called onAdClosed.");
                try {
                    ((td) listener.n).c();
                    return;
                } catch (RemoteException e) {
                    k_2.i("#007 Could not call remote method.", e);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void b(m_2 error) {
        switch (this.type) {
            case 0:
                ((X_2)this.state).setValue(false);
                // Only the failure's b and c fields reach the log, and no new load is requested
                // from this callback.
                Log.i("LibraAds", "Banner not filled: " + error.b + " " + (String) error.c);
                return;
            default:
                ((zu) ((l_2) this.owner)).k(error);
                return;
        }
    }

    @Override
    public final void c() {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                adManager.eventHandler.invoke("banner", "impression");
                return;
            default:
                zu listener = (zu) ((l_2) this.owner);
                listener.getClass();
                v_2.d("#008 Must be called on the main UI thread.");
                a_2 mapper = (a_2) listener.o;
                ty ad = (ty) listener.p;
                // With no ad in p the impression is forwarded only when the mapper's m flag is
                // true; for example p null and mapper.m false ends at the log call below without
                // calling i().
                if (ad == null) {
                    if (mapper == null) {
                        k_2.i("#007 Could not call remote method.", null);
                        return;
                    }
                    if (!mapper.m) {
                        k_2.a("Could not call onAdImpression since setOverrideImpressionRecording is not set to true");
                        return;
                    }
                }

                k_2.a("Adapter called onAdImpression.");
                try {
                    ((td) listener.n).i();
                } catch (RemoteException e) {
                    k_2.i("#007 Could not call remote method.", e);
                }
                return;
        }
    }

    @Override
    public final void d() {
        switch (this.type) {
            case 0:
                ((X_2)this.state).setValue(true);
                return;
            default:
        }
    }

    @Override
    public void e() {
        switch (this.type) {
            case 1:
                zu listener = (zu) ((l_2) this.owner);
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

    @Override
    public final void A0() {
        switch (this.type) {
            case 0:
                AdManager adManager = (AdManager) this.owner;
                // The click time is stored on the manager before the click event is reported.
                adManager.adShownTime = System.currentTimeMillis();
                adManager.eventHandler.invoke("banner", "click");
                return;
            default:
                zu listener = (zu) ((l_2) this.owner);
                listener.getClass();
                v_2.d("#008 Must be called on the main UI thread.");
                a_2 mapper = (a_2) listener.o;
                ty ad = (ty) listener.p;
                // Clicks follow the same rule as c(): p non-null, or p null with mapper.n true;
                // mapper.n is read only when p is null, and then mapper cannot be null because
                // this first check failed.
                if(ad == null && mapper == null) {
                    k_2.i("#007 Could not call remote method.", null);
                }  else if (listener.p != null || mapper.n) {
                    k_2.a("Adapter called onAdClicked.");
                    try {
                        ((td) listener.n).b();
                    } catch (RemoteException e) {
                        k_2.i("#007 Could not call remote method.", e);
                    }
                } else {
                    k_2.a("Could not call onAdClicked since setOverrideClickHandling is not set to true");
                }
        }
    }
}
