/*
 * Streams device locations as a LiveData<Location> from the fused location provider while it has
 * observers. When it becomes active and location permission is granted, it first asks for the last
 * known location, then subscribes to periodic updates on the main looper. onInactive removes those
 * updates. A single inner callback object serves both as the last-location listener and as the
 * update callback, so both paths end in dispatchLocation.
 */
package app.location

import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

class LocationLiveData(
    private val context: Context,
    private val requestInterval: Long = 3000,
    private val priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY
) : LiveData<Location>() {

    private val client = LocationServices.getFusedLocationProviderClient(context)
    private val callback = LocationUpdateCallback()
    /**
     * The request is built lazily, on the first onActive that has permission, from the
     * constructor's interval and priority.
     */
    private val request by lazy { buildLocationRequest() }
    private fun dispatchLocation(location: Location) {
        // Assigning value requires the main thread, which holds here because updates use the main
        // looper and Task listeners default to it.
        value = location
    }


    private fun buildLocationRequest(): LocationRequest {
        // With the default 3000 ms, updates target every 3 s, may arrive as often as every 1000
        // ms, and may be batched for up to 180 s.
        return LocationRequest.Builder(priority, requestInterval)
            .setMaxUpdateDelayMillis(180000L)
            .setMinUpdateIntervalMillis(requestInterval / 3)
            .build()
    }

    override fun onActive() {
        if (LocationClient.hasLocationPermission(context)) {
            client.getLastLocation().addOnSuccessListener(callback)
            // Only request updates while there are observers
            if (hasActiveObservers()) {
                client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            }
        }
    }

    override fun onInactive() {
        client.removeLocationUpdates(callback)
    }


    private inner class LocationUpdateCallback : LocationCallback(), OnSuccessListener<Location> {
        override fun onLocationResult(locationResult: LocationResult) {
            val locations = locationResult.locations
            // A batched result can hold several locations ordered oldest to newest; only the
            // newest is published.
            val location = locations.lastOrNull()
            if (location != null)
                dispatchLocation(location)
        }

        /**
         * The last known location is null when the provider has nothing cached, and then no value
         * is published.
         */
        override fun onSuccess(location: Location?) {
            if (location != null)
                dispatchLocation(location)
        }
    }
}
