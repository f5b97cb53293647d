/*
 * Publishes whether the device has network connectivity as a LiveData<Boolean>. When the first
 * observer becomes active it posts the current state from ConnectivityChecker, then registers a
 * network callback that posts true when a network becomes available and false when one is lost. On
 * API 24 and above it follows the system default network; on older versions it listens to any
 * cellular or Wi-Fi network. The callback is removed again once no active observers remain.
 */
package app.location

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import util.ConnectivityChecker

class ConnectivityLiveData(private val context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Holds the callback most recently created, so onInactive() unregisters that same instance; as a
     * lateinit it throws if onInactive() runs before any callback has been created.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    private fun dispatchValue(value: Boolean) {
        // postValue can be called from any thread, and network callbacks are not delivered on the
        // main thread by default.
        postValue(value)
    }

    private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
        // Each call builds a new callback and overwrites the field, so every registration in
        // onActive has a matching unregister in onInactive.
        connectivityManagerCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                dispatchValue(true)
            }

            override fun onLost(network: Network) {
                dispatchValue(false)
            }
        }
        return connectivityManagerCallback
    }

    private fun registerLegacyCallback() {
        val builder = NetworkRequest.Builder().apply {
            // A request with several transport types is satisfied by a network that has any one of
            // them.
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        connectivityManager.registerNetworkCallback(builder.build(), createNetworkCallback())
    }

    private fun postInitialState() {
        postValue(ConnectivityChecker.isConnected(context))
    }

    override fun onActive() {
        super.onActive()
        // When observe is called
        postInitialState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
        } else {
            registerLegacyCallback()
        }
    }

    override fun onInactive() {
        super.onInactive()
        // When there are no active observers left
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
