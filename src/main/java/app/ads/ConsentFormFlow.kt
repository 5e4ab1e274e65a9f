package app.ads

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

/**
 * The rewarded ad's reward listener. R8 merged two library callbacks into this class (the UMP
 * consent form's loader, a credentials failure listener): they are in ConsentFormFlow.2.kt.
 */
class ConsentFormFlow(val owner: Any, val extra: Any, val payload: Any) : OnUserEarnedRewardListener {
    // Earned reward; granted when the ad closes.
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // This BooleanRef is also held by AdEventListener2, which reads it on close to decide
        // success.
        val rewarded = owner as Ref.BooleanRef
        val manager = extra as AdManager
        val placement = payload as String
        rewarded.element = true
        manager.onAdEvent(placement, "reward")
    }

}
