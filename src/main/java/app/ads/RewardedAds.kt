package app.ads

import android.app.Activity
import com.zalmebex.app.R
import com.zalmebex.app.data.cloud.RemoteConfig
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The rewarded ad that lifts the shared AI daily limit (DailyLimitRewardButton). */
class RewardedAds(private val ads: AdAdapter, private val cloud: RemoteConfig) {
    fun isReady(): Boolean = ads.isLoaded()

    /**
     * Shows the ad. A reward counts for today (UTC, "reward_day"/"reward_count" in the cloud prefs);
     * the result is the message to show and the rewards left today.
     */
    suspend fun show(activity: Activity): Pair<Int, Int> {
        val earned = suspendCancellableCoroutine { c -> ads.requestAd(activity) { c.resume(it) } }
        if (!earned) return R.string.ai_reward_unavailable to 0
        val prefs = cloud.prefs
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        val count = (if (prefs.getString("reward_day", "") == today) prefs.getInt("reward_count", 0) else 0) + 1
        prefs.edit().putString("reward_day", today).putInt("reward_count", count).apply()
        return R.string.ai_reward_granted to (cloud.config.value.rewardMaxDaily - count).coerceAtLeast(0)
    }
}
