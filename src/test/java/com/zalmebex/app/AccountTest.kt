package com.zalmebex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val cloud get() = (compose.activity.application as LibraApp).container.readingManager

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun fill(email: String, password: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement(email)
        fields[1].performTextReplacement(password)
    }

    /** Waits until the action started by a tap has ended, which frees the buttons again. */
    private fun enabledAgain(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().single().config.contains(SemanticsProperties.Disabled).not()
    }

    @Test
    fun registersSignsOutSignsInAndDeletesTheAccount() {
        compose.activity.pendingOpen.value = "settings/account"
        compose.waitForIdle()
        // The device has no Google credential: the sign-in ends with nobody signed in and the buttons free.
        tap("Continue with Google")
        enabledAgain("Continue with Google")
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "secret1")
        tap("Register")
        compose.waitUntil(10_000) { cloud.userFlow.value != null }
        assertEquals("reader@example.org", cloud.userFlow.value!!.email)
        tap("Sign out")
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "wrong-pw")
        tap("Sign in")
        enabledAgain("Sign in")
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "secret1")
        tap("Sign in")
        compose.waitUntil(10_000) { cloud.userFlow.value != null }
        tap("Delete account")
        tap("Delete")
        compose.waitUntil(10_000) { cloud.userFlow.value == null }
    }

    companion object {
        val standIns = StandIns()

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns.start()
        }
    }
}
