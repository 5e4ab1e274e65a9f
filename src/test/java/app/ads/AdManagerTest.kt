/*
 * Tests AdManager's interstitial gate under Robolectric. A fake loaded ad is planted by
 * reflection, the shadow clock is moved, and each handleMessage call either shows the ad or holds
 * it back, depending on the time since launch and on the day's count.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.speech.SpeechPlayer
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

// Instrumented so that AdManager reads the clock ShadowSystemClock moves.
@RunWith(AndroidJUnit4::class)
@Config(instrumentedPackages = ["app.ads"])
class AdManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    /**
     * Counts show() calls across every planted ad, so the asserts see a running total.
     */
    private var shown = 0

    // The stand-in SDK fills no ads, so a loaded interstitial is put where AdManager keeps its own.
    private fun loadInterstitial(manager: AdManager) {
        val ad = object : InterstitialAd() {
            var callback: FullScreenContentCallback? = null
            override fun getFullScreenContentCallback() = callback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this.callback = callback }
            // The dismiss callback runs right after counting, as if the user closed the ad at
            // once.
            override fun show(activity: Activity) { shown++; callback?.onAdDismissedFullScreenContent() }
        }
        // Sets private fields by name, so renaming interstitialAd or loadedInterstitialId in
        // AdManager breaks this helper only at run time.
        AdManager::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.set(manager, ad)
        AdManager::class.java.getDeclaredField("loadedInterstitialId").apply { isAccessible = true }
            .set(manager, "ca-app-pub-3940256099942544/1033173712")
    }

    @Test
    fun interstitialWaitsItsIntervalAndStopsAtTheDailyCap() {
        val manager = AdManager(app, SpeechPlayer(app), { true }, { _, _ -> })
        loadInterstitial(manager)
        // The interval counts from launch, and 1 minute is raised to the 3-minute floor.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2))
        // At 2 minutes the 3-minute floor is not yet reached, so nothing shows. One more minute
        // reaches 3 and the ad shows.
        manager.handleMessage(activity, 1, 1, "test")
        assertEquals(0, shown)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        manager.handleMessage(activity, 1, 1, "test")
        assertEquals(1, shown)
        // The shown count is kept in prefs "ads" under "inter_count".
        assertEquals(1, app.getSharedPreferences("ads", Context.MODE_PRIVATE).getInt("inter_count", 0))
        // A day's cap of 1 is spent, however long the wait.
        loadInterstitial(manager)
        // Thirty minutes clears any spacing, so it is the count of 1 reaching the day's cap that
        // blocks this show.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30))
        manager.handleMessage(activity, 1, 1, "test")
        assertEquals(1, shown)
    }
}
