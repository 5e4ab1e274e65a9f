/*
 * After 8 seconds, logs a timeout and reports false through the callback, unless the flag was set
 * meanwhile; in that case it does nothing.
 */
package app.ads

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

class RewardedGateTimeoutCoroutine(val extra: Ref.BooleanRef, val extra3: (Boolean) -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(8_000L)
        if (!extra.element) { Log.i("LibraAds", "Rewarded gate timed out"); extra3(false) }
    }
}
