// Stand-in for Google Mobile Ads (no registry here serves it): only the members the app calls.
package com.google.android.gms.ads;

/** Receives the result of one ad load. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
