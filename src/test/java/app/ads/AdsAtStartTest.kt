package app.ads

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.zalmebex.app.LibraApp
import com.zalmebex.app.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsAtStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun View.adViews(): List<AdView> = when (this) {
        is AdView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).adViews() }
        else -> emptyList()
    }

    // Consent is asked at start; once the SDK is started, the banner takes its place under the content.
    @Test
    fun theStartAsksConsentThenShowsTheBannerPlace() {
        compose.waitUntil(10_000) {
            compose.activity.window.decorView.adViews().isNotEmpty()
        }
    }

    // From the start, a user whose day and session rules allow it is asked for a review.
    @Test
    fun theStartAsksForAReviewWhenTheRulesAllow() {
        val prefs = ApplicationProvider.getApplicationContext<LibraApp>().getSharedPreferences("rating", Context.MODE_PRIVATE)
        prefs.edit().putLong("first", System.currentTimeMillis() - 4 * 86_400_000L).putInt("sessions", 3).commit()
        compose.activityRule.scenario.recreate()
        // The request waits 1.8 s on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.waitUntil(10_000) { prefs.getInt("asked", 0) == 1 }
    }
}
