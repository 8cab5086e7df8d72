/*
 * Reports changes in network connectivity to a listener. On each broadcast that carries extras, it
 * checks whether the active network uses Wi-Fi, cellular or Ethernet, and calls the listener only
 * when that answer differs from the one seen on the previous broadcast. Only the two-argument
 * constructor sets the manager and the listener; after the no-argument one, onReceive throws when
 * it reaches them. wasConnected starts false, so a first broadcast while online fires with true,
 * but a first broadcast while offline fires nothing.
 */
package alot.pro.alotpro.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.social.auth.ToggleListener

class ConnectivityReceiver : BroadcastReceiver {

    private lateinit var connectivityManager: ConnectivityManager

    private var wasConnected: Boolean = false

    private lateinit var networkAvailableListener: ToggleListener

    constructor() : super()

    constructor(networkAvailableListener: ToggleListener, context: Context) {
        this.networkAvailableListener = networkAvailableListener
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Reading this has a side effect: it stores the new state in wasConnected and returns whether
     * that state changed, so two reads in a row give false the second time.
     */
    private val isNetworkAvailable: Boolean
        private get() {
            val prevState = wasConnected
            var isConnected: Boolean
            // API 23 and later read the capabilities of the active network; older versions fall
            // back to the type of the NetworkInfo.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                val capabilities = if (network != null) connectivityManager.getNetworkCapabilities(network) else null
                isConnected = capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                isConnected = activeNetwork != null
                        && (activeNetwork.type == ConnectivityManager.TYPE_MOBILE
                        || activeNetwork.type == ConnectivityManager.TYPE_WIFI
                        || activeNetwork.type == ConnectivityManager.TYPE_ETHERNET)
            }
            wasConnected = isConnected
            return prevState != isConnected
        }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without extras are dropped before the state is checked, so they do not update
        // wasConnected.
        intent.extras ?: return
        if (isNetworkAvailable) {
            // The getter has just stored the new state, so the listener receives the current
            // connectivity.
            networkAvailableListener.onToggled(wasConnected)
        }
    }

}
