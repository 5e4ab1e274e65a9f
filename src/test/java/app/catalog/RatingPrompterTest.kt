/*
 * Walks through the rating prompt's rules by writing its counters straight into the "rating"
 * preferences between calls to shouldRequestRating.
 */
package app.catalog

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zalmebex.app.LibraApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingPrompterTest {
    private val app = ApplicationProvider.getApplicationContext<LibraApp>()
    private val prefs = app.getSharedPreferences("rating", Context.MODE_PRIVATE)

    @Test fun asksAfterThreeDaysAndEnoughSessionsEachTimeLess() {
        val prompter = RatingPrompter(app)
        // commit writes synchronously, so the prompter reads the new value on its next call.
        prefs.edit().putInt("sessions", 3).commit()
        // Installed just now: too early.
        assertEquals(false, RatingPrompter.shouldRequestRating(prompter))
        // Moving the install time four days back passes the three-day wait, with 3 sessions.
        prefs.edit().putLong("first", System.currentTimeMillis() - 4 * 86_400_000L).commit()
        assertEquals(true, RatingPrompter.shouldRequestRating(prompter))
        // After one ask, 7 sessions are needed and 21 days since the last ask.
        prefs.edit().putInt("asked", 1).putInt("sessions", 7).putLong("last", System.currentTimeMillis()).commit()
        assertEquals(false, RatingPrompter.shouldRequestRating(prompter))
        // 22 days since the last ask passes the 21-day wait.
        prefs.edit().putLong("last", System.currentTimeMillis() - 22 * 86_400_000L).commit()
        assertEquals(true, RatingPrompter.shouldRequestRating(prompter))
        // Once rated is set the answer is false, whatever the counters say.
        prefs.edit().putBoolean("rated", true).commit()
        assertEquals(false, RatingPrompter.shouldRequestRating(prompter))
    }
}
