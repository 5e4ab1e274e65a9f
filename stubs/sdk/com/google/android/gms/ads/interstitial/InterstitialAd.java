// Stand-in for Google Mobile Ads (no registry here serves it): only the members the app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** An interstitial ad. The stand-in loads none (unless a test hands it one): every load fails with no fill. */
public abstract class InterstitialAd {
    /** Set only by a test's own call: the ad that loads then fill with; null (always outside tests) is no fill. */
    public static InterstitialAd testFill;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (testFill != null) {
            callback.onAdLoaded(testFill);
            return;
        }
        // Code 3 is ERROR_CODE_NO_FILL.
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
