/*
 * Rewarded load callback. On failure it logs the code and message, reports a "fail" event for the
 * placement, and calls onFail. On success it only passes the ad to onReward.
 */
package app.ads

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallback(val onReward: (RewardedAd) -> Any?, val owner: AdManager, val placement: String, val onFail: () -> Any?) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.i("LibraAds", "Rewarded not filled: ${adError.code} ${adError.message}")
        owner.onAdEvent(placement, "fail")
        onFail()
    }

    override fun onAdLoaded(ad: RewardedAd) {
        onReward(ad)
    }
}
