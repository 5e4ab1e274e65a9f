/*
 * Runs VoiceChatController under Robolectric with RECORD_AUDIO granted and seeds the voice_chat
 * preferences with today's UTC date and the seconds already used. With a one-minute budget, a full
 * count ends the session at start, while 55 used seconds let it reach listening and end once the
 * main looper's clock passes the rest. idleUntil pumps the main looper and polls between rounds,
 * and the text-to-speech engine's init is reported by hand through its shadow before listening is
 * awaited.
 */
package app.ai

import android.Manifest
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.zalmebex.app.LibraApp
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** The voice chat's daily minute budget (prefs "voice_chat": the UTC day and its seconds). */
@RunWith(RobolectricTestRunner::class)
class VoiceChatControllerTest {
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp

    /**
     * Up to 100 rounds of idling the main looper with a 50 ms sleep after each, about 5 seconds in
     * all, then fails with "timed out".
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        error("timed out")
    }

    @Test
    fun theDaysMinutesEndASessionAtItsStartAndWhileItListens() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        device.Speech.set()
        val prefs = app.getSharedPreferences("voice_chat", 0)
        // commit writes synchronously, so the values are in place before the controller reads
        // them.
        prefs.edit().putString("day", LocalDate.now(ZoneOffset.UTC).toString()).putInt("seconds", 60).commit()
        // A minute a day, used up today: the session ends at once.
        val spent = VoiceChatController(app, app.container.catalog, app.container.localStore, 1)
        spent.start()
        idleUntil { spent.state.value != Idle }
        assertEquals(ReadyState(RecognizerError.MINUTES), spent.state.value)
        // 55 s used: the session listens, and ends when the minute is through, its seconds saved.
        prefs.edit().putInt("seconds", 55).commit()
        // The engine seen before start is kept so the wait below can tell when the controller has
        // made a new TextToSpeech.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val voice = VoiceChatController(app, app.container.catalog, app.container.localStore, 1)
        voice.start()
        idleUntil { ShadowTextToSpeech.getLastTextToSpeechInstance().let { it != null && it !== engine } }
        // SUCCESS goes to the new engine's init listener; only after that is the controller
        // awaited to reach ListeningStatus.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        idleUntil { voice.state.value == ListeningStatus }
        // 55 s used plus 4 s of looper time is 59, still under the 60 s budget, so it keeps
        // listening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(ListeningStatus, voice.state.value)
        // Two more seconds pass 60: the state turns to MINUTES and the saved count reads 60, not
        // 61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ReadyState(RecognizerError.MINUTES), voice.state.value)
        assertEquals(60, prefs.getInt("seconds", 0))
    }
}
