package app.ads

import ai.GeminiServer
import android.app.Activity
import androidx.activity.ComponentDialog
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zalmebex.app.LibraApp
import com.zalmebex.app.MainActivity
import kotlinx.serialization.json.JsonPrimitive
import local.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

// Instrumented so that AdManager reads the clock ShadowSystemClock moves.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.ads"])
class AdGatesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val container get() = (compose.activity.application as LibraApp).container
    private val manager get() = container.adProvider as AdManager
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    // The ads the stand-in SDK fills for these tests only, as a test's own call may set them.
    private var callback: FullScreenContentCallback? = null
    private var reward: OnUserEarnedRewardListener? = null
    private var appOpenShown = 0

    @After
    fun noFill() {
        AppOpenAd.testFill = null
        RewardedAd.testFill = null
        InterstitialAd.testFill = null
    }

    private fun leaveAndReturn(away: Duration) {
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowSystemClock.advanceBy(away)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun anAppOpenAdLoadsOnAReturnShowsOnTheNextAndWaitsItsInterval() {
        // The app's screens (and their lifecycle effect) come after the first start's intro.
        compose.waitUntil(15_000) { compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(10_000) { manager.adsEnabled.value && container.cloudSync.config.value.appOpenEnabled }
        // A later start on this device: the very first one shows no app-open ad.
        AdManager::class.java.getDeclaredField("deviceFirstBoot").apply { isAccessible = true }.setBoolean(manager, false)
        AppOpenAd.testFill = object : AppOpenAd() {
            override fun getFullScreenContentCallback() = callback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this@AdGatesTest.callback = callback }
            override fun show(activity: Activity) { appOpenShown++; callback?.onAdDismissedFullScreenContent() }
        }
        // The host's clock starts near 0; a device's has been running a while.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        // Under 10 s away nothing is loaded; a longer stay loads the ad, and the next return shows it.
        leaveAndReturn(Duration.ofSeconds(5))
        leaveAndReturn(Duration.ofMinutes(21))
        assertEquals(0, appOpenShown)
        leaveAndReturn(Duration.ofMinutes(21))
        assertEquals(1, appOpenShown)
        // Within the config's 20 minutes after it, none again.
        leaveAndReturn(Duration.ofMinutes(1))
        assertEquals(1, appOpenShown)
    }

    @Test
    fun aSeriesDetailsRunTheMangaInterstitialOnceItsSpacingHasPassed() {
        var interstitialShown = 0
        InterstitialAd.testFill = object : InterstitialAd() {
            override fun getFullScreenContentCallback() = callback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this@AdGatesTest.callback = callback }
            override fun show(activity: Activity) { interstitialShown++; callback?.onAdDismissedFullScreenContent() }
        }
        compose.waitUntil(10_000) { manager.adsEnabled.value }
        compose.activity.pendingOpen.value = "manga"
        compose.waitUntil(15_000) { shown("1. One Piece") }
        val openAndClose = {
            compose.onAllNodesWithText("1. One Piece").onFirst().performClick()
            compose.waitUntil(10_000) { shown("Read on MANGA Plus") }
            compose.runOnUiThread { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(10_000) { !shown("Read on MANGA Plus") }
        }
        // Within the config's 6 minutes after the start, the details only show.
        openAndClose()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7))
        // Later the next details load the ad, and the ones after them show it.
        openAndClose()
        assertEquals(0, interstitialShown)
        openAndClose()
        assertEquals(1, interstitialShown)
    }

    @Test
    fun aPersonalKeyIsCheckedOnceTheRewardedAiEnableAdIsWatched() {
        RewardedAd.testFill = object : RewardedAd() {
            override fun getFullScreenContentCallback() = callback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this@AdGatesTest.callback = callback }
            override fun show(activity: Activity, listener: OnUserEarnedRewardListener) { reward = listener }
        }
        compose.waitUntil(10_000) { manager.adsEnabled.value }
        compose.activity.pendingOpen.value = "settings/ai"
        compose.waitUntil(10_000) { shown("Gemini") }
        compose.onAllNodesWithText("Gemini").onFirst().performClick()
        compose.waitUntil(10_000) { shown("Paste key") }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(GeminiServer.KEY)
        compose.onAllNodesWithText("Save").onFirst().performScrollTo().performClick()
        // Closed before its reward, the ad lets nothing through.
        compose.waitUntil(10_000) { reward != null }
        compose.runOnUiThread { callback!!.onAdDismissedFullScreenContent() }
        compose.waitForIdle()
        assertFalse(shown("2 models"))
        reward = null
        compose.onAllNodesWithText("Save").onFirst().performScrollTo().performClick()
        // The ad is on screen again, and the key waits for it.
        compose.waitUntil(10_000) { reward != null }
        compose.waitForIdle()
        assertFalse(shown("2 models"))
        compose.runOnUiThread {
            reward!!.onUserEarnedReward(object : RewardItem {})
            callback!!.onAdDismissedFullScreenContent()
        }
        compose.waitUntil(10_000) { shown("2 models") }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns().apply { config.settings["appOpenEnabled"] = JsonPrimitive(true) }
    }
}
