package app.ads

import android.util.Log
import com.google.android.gms.internal.ads.sf

class RewardedLoadCallback(val onReward: (sf) -> Unit, val owner: AdManager, val placement: String, val onFail: () -> Unit) : R3.a_2() {
    /**
     * Failure sends a fail event before onFail runs. Success hands the ad to onReward without
     * showing it.
     */
    override fun c(adError: P3.m_2) {
        Log.i("LibraAds", "Rewarded not filled: ${adError.b} ${adError.c}")
        owner.onAdEvent(placement, "fail")
        onFail()
    }

    override fun f(ad: Any) {
        onReward(ad as sf)
    }
}
