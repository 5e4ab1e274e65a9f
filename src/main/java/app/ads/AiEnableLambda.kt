package app.ads

import android.app.Activity
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * step 0 shows the rewarded ad for the aiEnable gate (the other steps, a saved conversation's
 * message items, are in AiEnableLambda.2.kt).
 */
class AiEnableLambda(val owner: Any, val extra: Any, val extra3: Any, val extra4: Any, val extra5: Any, val extra6: Any, val step: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (step) {
            // Show the loaded rewarded ad unless the gate has already given up.
            0 -> {
                val loaded = owner as AtomicBoolean
                val activity = extra as Activity
                val scope = extra3 as Job
                @Suppress("UNCHECKED_CAST")
                val onResult = extra4 as (Boolean) -> Unit
                val rewarded = extra5 as Ref.BooleanRef
                val manager = extra6 as AdManager
                val ad = p1 as RewardedAd
                val activity2 = activity
                if (loaded.get()) return Unit
                // A finishing or destroyed activity cannot host the ad, so the job is cancelled
                // and false is reported.
                if (activity2.isFinishing || activity2.isDestroyed) { scope.cancel(null); onResult(false); return Unit }
                // Marks that the ad reached the show step, before the job is cancelled.
                rewarded.element = true
                scope.cancel(null)
                val loadedFlow = { earned: Boolean, closed: Boolean -> onResult(earned || !closed) }
                // Fresh flag: ConsentFormFlow sets it when the reward is earned, and the
                // listener reads it on close.
                val callback = Ref.BooleanRef()
                val listener = AdEventListener2(manager, "aiEnable", loadedFlow, callback)
                ad.fullScreenContentCallback = listener
                // Full-screen flags are set before show(); the listener resets them.
                manager.adShowing = true
                manager.adShownTime = System.currentTimeMillis()
                ad.show(activity2, ConsentFormFlow(callback, manager, "aiEnable"))
                Unit
            }
            else -> Unit
        }
    }

}
