/*
 * Builds an AiClient by hand, with the shared-AI setting on or off, and answers its gateway calls
 * with a MockWebServer running GatewayServer. The init block writes the server's base URL into the
 * libra.stubs system property and gives the session's active network the internet capability
 * before any test runs. The tests check the shared-AI path: one generation per distinct question
 * with later answers from the database cache, then how gateway HTTP failures map to ErrorKind
 * values.
 */
package app.ai

import ai.GatewayServer
import android.net.NetworkCapabilities
import app.actions.RequestInterceptor
import app.books.db.DatabaseFactory
import app.catalog.PrefKeys
import app.catalog.SearchRepository
import app.session.SessionManager
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.cloud.RemoteConfig
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config

/** AiClient on the shared AI (no personal key), its gateway a local stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibraApp::class)
class AiClientTest {
    private val gateway = GatewayServer()
    /**
     * Started at construction so its URL exists when init reads it.
     */
    private val server = MockWebServer().apply { dispatcher = gateway; start() }

    /**
     * The same client is handed to both AiClient and RemoteConfig.
     */
    private val http = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()
    private val app = RuntimeEnvironment.getApplication() as LibraApp
    private val session = SessionManager(app)

    /**
     * Property initializers and init run in declaration order: server and session already exist
     * here, and db and settings are built after.
     */
    init {
        System.setProperty("libra.stubs", server.url("/").toString())
        // A capabilities object with INTERNET, set on the active network, makes the session see
        // the device as connected.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(session.connectivityManager).setNetworkCapabilities(session.connectivityManager.activeNetwork, online)
    }
    /**
     * allowMainThreadQueries lets these runBlocking tests use the database on the test thread.
     */
    private val db = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").allowMainThreadQueries().build()
    private val settings = SearchRepository(app)

    @After
    fun tearDown() {
        db.close()
        server.shutdown()
    }

    /**
     * The shared-AI flag is saved before the client is built, so each client sees the value its
     * test asked for; db.dao() serves as the answer cache.
     */
    private fun client(sharedAi: Boolean): AiClient {
        runBlocking { settings.saveSetting(PrefKeys.sharedAiKey, sharedAi) }
        return AiClient(http, settings, AiKeyStore(app), db.dao(), session, RemoteConfig(app, http))
    }

    @Test
    fun answersFromTheSharedAiThenFromTheCache() = runBlocking {
        val ai = client(sharedAi = true)
        val first = ai.askQuestion("A passage.", "Who?")
        // The gateway echoes the full prompt: question, language line, blank line, then passage;
        // cached is false on a fresh answer.
        assertEquals(AiAnswer("Libra read: Question: Who?\nAnswer in English (en).\n\nA passage.", false, null), first)
        // The same passage and question come back marked cached, and the gateway still counts one
        // generation.
        assertEquals(first.copy(cached = true), ai.askQuestion("A passage.", "Who?"))
        assertEquals(1, gateway.generated)
    }

    @Test
    fun failuresComeAsAiExceptionKinds() = runBlocking {
        assertEquals(ErrorKind.NOT_CONFIGURED, kindOf { client(sharedAi = false).askQuestion("A passage.", "Who?") })
        // The gateway's own codes come first: a plain 429 there means it is busy.
        gateway.failWith = 429
        assertEquals(ErrorKind.SHARED_BUSY, kindOf { client(sharedAi = true).askQuestion("A passage.", "Who?") })
        // 500 carries no gateway meaning and falls through to OTHER; the question differs from the
        // line before, so no cached answer can be returned.
        gateway.failWith = 500
        assertEquals(ErrorKind.OTHER, kindOf { client(sharedAi = true).askQuestion("A passage.", "Why?") })
    }

    /**
     * Returns the kind of the AiException the call throws; a normal return fails the test and any
     * other exception propagates. The error call follows fail only because fail is not typed
     * Nothing.
     */
    private suspend fun kindOf(call: suspend () -> Unit): ErrorKind {
        try {
            call()
        } catch (e: AiException) {
            return e.kind
        }
        fail("no AiException")
        error("unreachable")
    }
}
