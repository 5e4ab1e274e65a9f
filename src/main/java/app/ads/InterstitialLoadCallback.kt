/*
 * Interstitial load callback with one mode per constructor. Step 0 updates AdManager. Step 1
 * forwards to lp: U3 on failure and T3 with the ad unit on success. In step 0, a failure clears
 * interstitialLoading and logs the error's code and message. Success stores the ad and its unit,
 * then clears the flag.
 */
package app.ads

import android.util.Log
import com.google.android.gms.internal.ads.Jc
import com.google.android.gms.internal.ads.lp
import java.util.Objects

class InterstitialLoadCallback : R3.a_2 {

    constructor(owner: AdManager, adUnit: String) {
        this.step = 0
        this.owner = owner
        this.adUnit = adUnit
    }

    constructor(owner: lp, adUnit: String) {
        this.step = 1
        this.adUnit = adUnit
        Objects.requireNonNull(owner)
        this.owner = owner
    }

    val step: Int
    val owner: Any
    val adUnit: String

    override fun c(adError: P3.m_2) {
        when (step) {
            0 -> {
                val owner = owner as AdManager
                owner.interstitialLoading = false
                Log.i("LibraAds", "Interstitial not filled: ${adError.b} ${adError.c}")
            }
            else -> (owner as lp).U3(lp.X3(adError))
        }
    }

    override fun f(ad: Any) {
        when (step) {
            0 -> {
                val ad = ad as c4.a_2
                val owner = owner as AdManager
                // The ad arrives as c4.a_2 and is stored after a further cast to Jc. That cast
                // throws if it is any other type.
                owner.interstitialAd = ad as Jc
                owner.interstitialAdUnit = adUnit
                owner.interstitialLoading = false
            }
            else -> (owner as lp).T3(ad as c4.a_2, adUnit)
        }
    }
}
