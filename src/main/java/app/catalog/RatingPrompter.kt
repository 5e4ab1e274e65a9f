/*
 * Decides when to show the Play in-app review dialog from counters in the "rating" preferences:
 * first-use time, last-ask time, ask count, a rated flag and a session count. requestReview
 * records the ask before launching the flow.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import com.google.android.play.core.review.ReviewManagerFactory
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.tasks.await

class RatingPrompter(app: LibraApp) {
    val prefs = app.applicationContext
        .getSharedPreferences("rating", Context.MODE_PRIVATE)

    init {
        // The first-use time is written once; later constructions keep it.
        if (!prefs.contains("first")) {
            prefs.edit { putLong("first", System.currentTimeMillis()) }
        }
    }

    suspend fun requestReview(activity: Activity) {
        if (!shouldRequestRating(this)) return
        // Recorded before the flow runs, so a failed flow still counts as an ask.
        prefs.edit {
            putLong("last", System.currentTimeMillis())
            putInt("asked", prefs.getInt("asked", 0) + 1)
        }
        // Failures of the review flow are ignored
        runCatching {
            val manager = ReviewManagerFactory.create(activity.applicationContext ?: activity)
            val info = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, info).await()
        }
    }

    companion object {
        fun shouldRequestRating(prompter: RatingPrompter): Boolean {
            val now = System.currentTimeMillis()
            val prefs = prompter.prefs
            val asked = prefs.getInt("asked", 0)
            // Needs sessions of at least 3 + 4 × asked, e.g. 3, 7 and 11 for the three allowed
            // asks; a missing last time of 0 lets the first ask pass the 21-day gap.
            return !prefs.getBoolean("rated", false) &&
                asked < 3 &&
                now - prefs.getLong("first", now) >= 3 * 86_400_000L &&
                prefs.getInt("sessions", 0) >= 3 + 4 * asked &&
                now - prefs.getLong("last", 0) >= 21 * 86_400_000L
        }
    }
}
