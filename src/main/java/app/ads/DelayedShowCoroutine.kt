/*
 * Waits 600 ms, then calls AdManager.showAppOpen with the same activity and options, passing true
 * as the third argument.
 */
package app.ads

import android.app.Activity
import app.actions.ActionRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedShowCoroutine(val owner: AdManager, val activity: Activity, val options: ActionRunner) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(600L)
        owner.showAppOpen(activity, options, true)
    }
}
