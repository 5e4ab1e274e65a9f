/*
 * Asks the notifier for a review on the activity after a 1.8-second delay, skipping when there is
 * no activity or the rating prompter declines.
 */
package app.home

import app.actions.AppContainer
import app.catalog.RatingPrompter
import android.app.Activity
import kotlinx.coroutines.delay

internal class DelayedLaunchTask(
    val activity: Activity?,
    val repository: AppContainer
) {
    suspend fun run() {
        val notifier = repository.notifier
        val act = activity ?: return
        if (!RatingPrompter.shouldRequestRating(notifier)) return
        delay(1800)
        notifier.requestReview(act)
    }
}
