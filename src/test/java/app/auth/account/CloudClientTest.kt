/*
 * Runs CloudClient against a MockWebServer driven by AccountServer, reached through the
 * libra.stubs property set in init. The tests go through sign-up, sign-in, account fetch and
 * sign-out, checking that the signed-in user is published on userFlow and its uid and refresh
 * entries live in AiKeyStore. Failures come back as CloudException with an AuthError code,
 * including a refused connection mapped to NETWORK.
 */
package app.auth.account

import androidx.test.core.app.ApplicationProvider
import app.actions.RequestInterceptor
import app.ai.AiKeyStore
import app.books.db.DatabaseFactory
import app.catalog.BookPathResolver
import app.catalog.BookStorage
import cloud.AccountServer
import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudClientTest {
    private val app = ApplicationProvider.getApplicationContext<LibraApp>()
    private val db = DatabaseFactory.create(app, LibraDatabase::class.java, "libra.db").allowMainThreadQueries().build()
    private val server = MockWebServer().apply { dispatcher = AccountServer(); start() }
    private val http = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()
    private val keys = AiKeyStore(app)
    /**
     * CloudClient shares the AiKeyStore built above, so the test can read the stored cloud_uid and
     * cloud_refresh entries directly.
     */
    private val cloud = CloudClient(http, keys, BookPathResolver(app, db, BookStorage(app, db, http) { emptyList<String>() }))

    /**
     * Runs after the field initializers above, so the server has started when its URL is read.
     */
    init { System.setProperty("libra.stubs", server.url("/").toString()) }

    @After fun close() {
        db.close()
        server.shutdown()
    }

    @Test fun signsUpSignsInAndOut() = runBlocking {
        val created = cloud.signUp("ann@example.org", "secret1")
        // Clearing after sign-up makes the next call a real sign-in instead of reusing the sign-up
        // session.
        cloud.clearSession()
        val user = cloud.authenticate("accounts:signInWithPassword", "ann@example.org", "secret1")
        assertEquals(created.uid, user.uid)
        // The verification mail sent at sign-up counts, as the token's claim says.
        assertTrue(user.verified)
        assertEquals(user, cloud.userFlow.value)
        assertEquals(user.uid, keys.get("cloud_uid"))
        assertEquals(user, cloud.fetchAccount())

        cloud.clearSession()
        assertNull(cloud.userFlow.value)
        // Sign-out drops the stored refresh entry as well as the user in userFlow.
        assertNull(keys.get("cloud_refresh"))
    }

    @Test fun sendsBackStableErrorCodes() = runBlocking {
        cloud.signUp("bob@example.org", "secret1")
        val wrong = runCatching { cloud.authenticate("accounts:signInWithPassword", "bob@example.org", "nope") }.exceptionOrNull()
        assertEquals(AuthError.WRONG_CREDENTIALS, (wrong as CloudException).code)
        cloud.clearSession()
        // With no session left, refreshing the token fails as NEEDS_RECENT_LOGIN.
        val signedOut = runCatching { cloud.refreshIdToken() }.exceptionOrNull()
        assertEquals(AuthError.NEEDS_RECENT_LOGIN, (signedOut as CloudException).code)
        // Nothing listens on port 1 of the loopback address, so the connection is refused and
        // comes back as NETWORK.
        System.setProperty("libra.stubs", "http://127.0.0.1:1/")
        val offline = runCatching { cloud.authenticate("accounts:signInWithPassword", "bob@example.org", "secret1") }.exceptionOrNull()
        assertEquals(AuthError.NETWORK, (offline as CloudException).code)
    }
}
