/*
 * Starts mobile ads initialization for an AdManager and registers a StartupTrigger that performs
 * the manager's follow-up work. Under the lock of the object from L0_2.d() it decides whether to
 * queue the trigger, run it at once, or claim initialization itself. Only the caller that sets f
 * goes on to configure settings, pick the thread for initialization and create I0_2 instances for
 * the interstitial, rewarded and app-open formats.
 */
package app.ads;

import W3.I0_2;
import W3.J0_2;
import W3.K0;
import W3.L0_2;
import W3.r_2;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.La;
import com.google.android.gms.internal.ads.ja;
import com.google.android.gms.internal.ads.md;

import b4.k_2;
import Y5.C_2;
import Y5.a_2;
import c6.c_2;
import e6.i_2;
import n6.e_2;
import y6.y_2;

public final class MobileAdsInitializer extends i_2 implements e_2 {
    public final AdManager owner;

    public MobileAdsInitializer(AdManager adManager, c_2 continuation) {
        super(2, continuation);
        this.owner = adManager;
    }

    @Override
    public final c_2 h(c_2 continuation, Object obj) {
        return new MobileAdsInitializer(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MobileAdsInitializer) h((c_2) obj2, (y_2) obj)).j(C_2.a);
    }

    @Override
    public final Object j(Object obj) {
        a_2.e(obj);
        AdManager adManager = this.owner;
        Context context = adManager.context;
        StartupTrigger startupTrigger = new StartupTrigger(adManager);
        L0_2 adsManager = L0_2.d();
        Object lock = adsManager.d;
        synchronized(lock) {
            // Initialization already running or finished: only the listener is registered or notified.
            if(adsManager.f) {
                adsManager.e.add(startupTrigger);
                return C_2.a;
            } else if(adsManager.g) {
                // When g is set the trigger runs at once on this thread after e(), instead of
                // being queued.
                adsManager.e();
                startupTrigger.launchInit();
                return C_2.a;
            } else {
                // Setting f under the lock sends any later call into the first branch, so while f
                // stays set only this caller reaches the code below.
                adsManager.f = true;
                adsManager.e.add(startupTrigger);
            }
        }
        if(context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        synchronized(adsManager.h) {
            try {
                adsManager.b(context);
                if (adsManager.i != null) {
                    adsManager.i.P3(new K0(0, adsManager));
                    adsManager.i.S1(new md());
                }
            }
            catch (RemoteException e) {
                // A RemoteException while configuring settings is logged and initialization
                // continues.
                k_2.g("MobileAdsSettingManager initialization failed", e);
            }

            ja.a(context);
            // La.a is checked first, so when both La flags and ja.Lc are true the first executor
            // is used; with ja.Lc false both checks fail and c() runs on the calling thread.
            if(((Boolean) La.a.r()).booleanValue() && (((Boolean)r_2.e.c.a(ja.Lc)).booleanValue())) {
                k_2.a("Initializing on bg thread");
                b4.c_2.a.execute(new J0_2(adsManager, 1));
            }
            else if(((Boolean) La.b.r()).booleanValue() && (((Boolean)r_2.e.c.a(ja.Lc)).booleanValue())) {
                b4.c_2.b.execute(new J0_2(adsManager, 0));
            } else {
                k_2.a("Initializing on calling thread");
                adsManager.c();
            }
            adsManager.a = new I0_2(context, P3.c_2.INTERSTITIAL);
            adsManager.b = new I0_2(context, P3.c_2.REWARDED);
            adsManager.c = new I0_2(context, P3.c_2.APP_OPEN_AD);
        }
        return C_2.a;
    }
}
