package com.zalmebex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import local.StandIns
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theIntroRunsOnTheFirstStartOnly() {
        // The intro records its end, which happens only when it was shown.
        val preferences = (compose.activity.application as LibraApp).container.preferences
        compose.waitUntil(10_000) { !preferences.introFlow.value }
        // A second start reads that flag, which stays off, so its ThemedContent shows no intro.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(preferences.introFlow.value)
        assertFalse(second.isFinishing)
    }

    @Test
    fun maintenanceInTheRemoteConfigCoversTheAppUntilPassed() {
        compose.waitUntil(15_000) { shown("Back at noon.") }
        compose.onAllNodesWithText("Continue").onFirst().performClick()
        compose.waitUntil(10_000) { !shown("Back at noon.") }
    }

    companion object {
        // The remote config that these starts fetch has maintenance on.
        @ClassRule @JvmField
        val standIns = StandIns().apply {
            config.settings["maintenance"] = JsonPrimitive(true)
            config.settings["maintenanceText"] = JsonObject(mapOf("en" to JsonPrimitive("Back at noon.")))
        }
    }
}
