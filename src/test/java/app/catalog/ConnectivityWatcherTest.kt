/*
 * Checks that the flow built from ConnectivityWatcher first emits the manager's current state,
 * then follows the registered network callback, and unregisters that callback when collection
 * ends.
 */
package app.catalog

import android.net.NetworkCapabilities
import app.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ConnectivityWatcherTest {
    @Test fun seedsCurrentStateFollowsCallbackAndUnregistersOnClose() = runBlocking {
        val session = SessionManager(RuntimeEnvironment.getApplication())
        val manager = shadowOf(session.connectivityManager)
        val network = session.connectivityManager.activeNetwork!!
        // The default network has no internet capability: offline.
        manager.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        val seen = Channel<Boolean>(Channel.UNLIMITED)
        // Unconfined starts the collector at once on this thread, so the callback is registered
        // before the next lines look for it.
        val job = launch(Dispatchers.Unconfined) { callbackFlow(ConnectivityWatcher(session)).collect { seen.send(it) } }
        assertEquals(false, seen.receive())
        // Exactly one callback must be registered.
        val callback = manager.networkCallbacks.single()
        // onAvailable yields true even though the network's capabilities still lack internet.
        callback.onAvailable(network)
        assertEquals(true, seen.receive())
        // A lost network reports the manager's current state, which is online once internet is back.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        manager.setNetworkCapabilities(network, online)
        callback.onLost(network)
        assertEquals(true, seen.receive())
        // Cancelling the collector closes the callbackFlow, and its teardown must remove the
        // callback.
        job.cancel()
        job.join()
        assertTrue(manager.networkCallbacks.isEmpty())
    }
}
