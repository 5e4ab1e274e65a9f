/*
 * Suspends until adsEnabled emits true, then loads the "aiEnable" rewarded ad. It passes
 * ActionRunner(2, ...) and AiEnableLambda step 0, which takes the loaded RewardedAd and shows it.
 */
package app.ads

import android.app.Activity
import app.actions.ActionRunner
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

class AiGateCoroutine(val owner: AdManager, val extra: AtomicBoolean, val extra3: Job, val extra4: (Boolean) -> Unit, val extra5: Activity, val extra6: Ref.BooleanRef) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until ads may be requested before loading the rewarded ad.
        owner.adsEnabled.first { it }
        // The flag is checked after the wait because it may have been set while this coroutine was
        // suspended, and then no load is started.
        if (extra.get()) return
        owner.loadRewardedAd("aiEnable", ActionRunner(2, extra3, extra4), AiEnableLambda(extra, extra5, extra3, extra4, extra6, owner, 0)::invoke)
    }
}
