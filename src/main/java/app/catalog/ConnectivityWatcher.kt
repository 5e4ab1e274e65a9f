package app.catalog

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.session.SessionManager

/**
 * Emits whether the device is online: seeded with the current state, then
 * pushed from the platform's default-network callback until the channel
 * closes, when the callback is unregistered.
 */
internal class ConnectivityWatcher(
    private val prefs: SessionManager,
) : suspend (ProducerScope<Boolean>) -> Unit {
    override suspend fun invoke(collector: ProducerScope<Boolean>) {

        val callback = ConnectivityCallback(collector, prefs)

        // Seed before registering so collectors get a value even if no callback ever fires.
        collector.trySend(prefs.isOnline())
        prefs.connectivityManager.registerDefaultNetworkCallback(callback)

        // Suspends until the channel closes, and only then unregisters the callback.
        collector.awaitClose {
            prefs.connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
