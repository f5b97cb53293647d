/*
 * Finds the device's current location and turns it into an address, reporting outcomes to the
 * Callbacks given at construction. start first signals onSearchStarted, then either reports
 * onGpsDisabled or asks LocationClient for the last location; a found location is resolved to an
 * address on the IO dispatcher within the activity's lifecycleScope, and the result is delivered
 * on the main thread. The status field is the only state shared between steps, and cancel() works
 * by setting it so that pending results are dropped instead of reported.
 */
package br.com.cylerel.vistorias.common

import android.location.Location

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.location.LocationClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressFinder(private val activity: FragmentActivity, private val callbacks: Callbacks) {
    private var status: FinderStatus = FinderStatus.IDLE

    /** Callbacks usados pelos finders */
    interface Callbacks {
        /** Executado quando a localização for encontrada e o endereço determinado com sucesso **/
        fun onAddressFound(address: LocationAddress, location: Location)

        /** Executado quando a busca pelo endereço falhar **/
        fun onAddressNotFound()

        /** Executado quando o GPS está desativado **/
        fun onGpsDisabled()

        /** Executado quando a busca pelo endereço for iniciada **/
        fun onSearchStarted()
    }

    private enum class FinderStatus {
        IDLE,
        GETTING_GPS,
        GETTING_ADDRESS,
        FINISHED,
        CANCELLED,
    }

    fun cancel() {
        status = FinderStatus.CANCELLED
    }

    fun start() {
        callbacks.onSearchStarted()
        status = FinderStatus.GETTING_GPS
        if (LocationClient.isGpsEnabled(activity)) {
            status = FinderStatus.GETTING_ADDRESS
            val locationClient = LocationClient(activity)
            locationClient.requestLastLocation(::handleLocation, ::handleLocationError)
        } else {
            callbacks.onGpsDisabled()
        }
    }

    private fun locationFound(currentLocation: Location) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val address = withContext(Dispatchers.IO) {
                LocationAddress.resolve(activity, currentLocation)
            }
            // Cancellation is checked only after resolution finishes, so cancel() does not stop
            // the lookup itself; it only suppresses the callback.
            if (status == FinderStatus.CANCELLED) return@launch
            status = FinderStatus.FINISHED
            if (address == null) {
                callbacks.onAddressNotFound()
            } else {
                callbacks.onAddressFound(address, currentLocation)
            }
        }
    }

    private fun handleLocation(currentLocation: Location) {
        locationFound(currentLocation)
    }

    private fun handleLocationError() {
        // A cancelled search reports no failure either.
        if (status == FinderStatus.CANCELLED) return
        callbacks.onAddressNotFound()
    }
}
