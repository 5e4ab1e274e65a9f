/*
 * Checks SpeechPlayer's status against Robolectric's shadow TextToSpeech: speak hands the text to
 * the engine and reports PLAYING, running the main looper's queued work brings it back to IDLE,
 * and stop halts the engine and reports IDLE.
 */
package app.speech

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
class SpeechPlayerTest {
    @Test
    fun playsFromSpeakUntilTheUtteranceEndsOrStop() {
        val player = SpeechPlayer(ApplicationProvider.getApplicationContext())
        // Read right after the player is built, so the newest engine instance is the one the
        // player speaks through.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        player.speak("Hello")
        assertEquals("Hello", engine.lastSpokenText)
        assertEquals(ErrorState.PLAYING, player.state.value.status)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ErrorState.IDLE, player.state.value.status)
        player.speak("Again")
        player.stop()
        assertTrue(engine.isStopped)
        assertEquals(ErrorState.IDLE, player.state.value.status)
    }
}
