/*
 * Turns ConnectivityManager callbacks into a cold flow of online and offline values. Each
 * collector registers its own default-network callback and receives the current state first. The
 * callback is unregistered when collection stops, and repeated values are dropped.
 */
package pl.braroria.konserwator.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether the device has a connected network, now and on every change. */
@Singleton
class NetworkObserver @Inject constructor(@ApplicationContext private val context: Context) {

    fun online(): Flow<Boolean> = callbackFlow {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        fun connected() = cm.activeNetworkInfo?.isConnected == true
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(true) }
            // On loss the state is checked again rather than sent as false, since another network
            // may still be connected.
            override fun onLost(network: Network) { trySend(connected()) }
        }
        // Sent before registering, so a collector gets a value even if no callback ever fires.
        trySend(connected())
        cm.registerDefaultNetworkCallback(callback)
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
