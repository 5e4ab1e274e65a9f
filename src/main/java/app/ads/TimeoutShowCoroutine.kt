/*
 * Runs ReadyPollCoroutine for at most 5 seconds and shows the app open ad only if it became ready.
 * On timeout, withTimeoutOrNull yields null and nothing is shown.
 */
package app.ads

import android.app.Activity
import app.actions.ActionRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class TimeoutShowCoroutine(val owner: AdManager, val activity: Activity, val options: ActionRunner) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Poll for readiness with a hard ceiling.
        val ready = withTimeoutOrNull(5_000L, ReadyPollCoroutine(owner))
        if (ready == true) {
            owner.showAppOpen(activity, options, true)
        }
    }
}
