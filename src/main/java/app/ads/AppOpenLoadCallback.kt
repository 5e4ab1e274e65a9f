/*
 * Load callback with one mode per constructor. Step 0 records the app open result on AdManager,
 * and step 1 forwards it to lp through U3 on failure and T3 on success. In step 0, a failure only
 * clears appOpenLoading and logs the error. Success stores the ad, its ad unit and the load time
 * before clearing the flag.
 */
package app.ads

import android.util.Log
import com.google.android.gms.internal.ads.H8
import com.google.android.gms.internal.ads.lp
import java.util.Objects

class AppOpenLoadCallback : R3.a_2 {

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
                // With the flag cleared and appOpenAd still null, ReadyPollCoroutine's next 200 ms
                // check can start another load.
                owner.appOpenLoading = false
                Log.i("LibraAds", "App open not filled: ${adError.b} ${adError.c}")
            }
            else -> (owner as lp).U3(lp.X3(adError))
        }
    }

    override fun f(ad: Any) {
        when (step) {
            0 -> {
                val ad = ad as H8
                val owner = owner as AdManager
                owner.appOpenAd = ad
                owner.appOpenAdUnit = adUnit
                owner.appOpenLoadedAt = System.currentTimeMillis()
                owner.appOpenLoading = false
            }
            else -> (owner as lp).T3(ad as H8, adUnit)
        }
    }
}
