/*
 * Feeds raw server JSON strings straight into LiveSession.handleServerMessage, with no socket, and
 * reads the captions, transcript and state flows it updates. content() wraps a body in a
 * serverContent object so each test can write just the inner fields. Separate tests cover how
 * captions grow and reset across turns, how error and goAway messages end the call, and that a
 * call stopped before connect() stays ended without a session.
 */
package app.ai

import androidx.test.core.app.ApplicationProvider
import com.zalmebex.app.data.cloud.RemoteConfig
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live call's server messages: captions, transcript and the stop reasons. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionTest {
    private val http = OkHttpClient()
    /**
     * A new LiveSession on every call, so each test starts from a fresh state.
     */
    private fun session() = LiveSession(ApplicationProvider.getApplicationContext(), http, RemoteConfig(ApplicationProvider.getApplicationContext(), http))

    private fun content(body: String) = "{\"serverContent\":{$body}}"

    @Test
    fun captionsGrowWhileOpenAndATurnClosesThem() {
        val live = session()
        // Two input pieces, Hel and lo, are joined into one user caption while the turn is open.
        live.handleServerMessage(content("\"inputTranscription\":{\"text\":\"Hel\"}"))
        live.handleServerMessage(content("\"inputTranscription\":{\"text\":\"lo\"}"))
        live.handleServerMessage(content("\"outputTranscription\":{\"text\":\"Hi there\"},\"turnComplete\":true"))
        // turnComplete closes the turn: both captions keep their text and the transcript gets both
        // lines, user first.
        assertEquals(Captions("Hello", "Hi there", false, false), live.captions.value)
        assertEquals(listOf(TranscriptLine(true, "Hello", false), TranscriptLine(false, "Hi there", false)), live.transcript.value.lines)
        // A new turn starts the user's caption afresh.
        live.handleServerMessage(content("\"inputTranscription\":{\"text\":\"Bye\"}"))
        assertEquals("Bye", live.captions.value.user)
    }

    @Test
    fun errorsAndGoAwayEndTheCallWithTheirReason() {
        val limited = session()
        // The error code LIVE_LIMIT ends the call with StopReason.LIMIT.
        limited.handleServerMessage("{\"error\":{\"code\":\"LIVE_LIMIT\"}}")
        assertEquals(EndedState(StopReason.LIMIT), limited.state.value)
        // Later messages are ignored.
        limited.handleServerMessage(content("\"inputTranscription\":{\"text\":\"late\"}"))
        assertEquals("", limited.captions.value.user)
        val away = session()
        // goAway ends the call without a reason.
        away.handleServerMessage("{\"goAway\":{}}")
        assertEquals(EndedState(null), away.state.value)
    }

    @Test
    fun aCallStoppedBeforeItConnectsOpensNoSocket() {
        val live = session()
        // stop comes first, so the later connect leaves the state ended and session null.
        live.stop()
        live.connect()
        assertEquals(EndedState(null), live.state.value)
        assertNull(live.session)
    }
}
