/*
 * Forwards default-network events into a Boolean producer channel.
 */
package app.catalog

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ProducerScope
import app.session.SessionManager

class ConnectivityCallback(
    val state: ProducerScope<Boolean>,
    val connectivity: SessionManager,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // trySend never suspends; a value the channel cannot accept is dropped.
        state.trySend(true)
    }

    override fun onLost(network: Network) {
        // On loss it re-checks the session's online state rather than sending false.
        state.trySend(connectivity.isOnline())
    }
}
