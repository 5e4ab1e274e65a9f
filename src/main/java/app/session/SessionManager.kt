package app.session

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the device is online, from the platform's connectivity service. */
class SessionManager(context: Context) {
    val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** True when the default network offers internet access. */
    fun isOnline(): Boolean =
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** Whether the user holds the premium tier: no purchase is ever held here, so never. */
    fun isPremium(): Boolean = false
}
