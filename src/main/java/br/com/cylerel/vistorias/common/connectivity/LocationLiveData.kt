/*
 * Turns location results into posted values. k() checks fine or coarse permission through
 * LocationUtils before registering the shared callback, and l() unregisters it. One
 * LocationUpdateCallback receives both single Location values and LocationResult batches,
 * forwarding each non-null location to postLocation.
 */
package br.com.cylerel.vistorias.common.connectivity

import A4.f_2
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.A_2
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import r4.h_2
import r4.i_2

class LocationLiveData(
    private val appContext: Context,
    private val requestIntervalMs: Long = 3_000L,
    private val priority: Int = 100
) : A_2<Location>() {

    private val locationClient = i_2.b(appContext)

    private val locationCallback = LocationUpdateCallback()

    /**
     * Built lazily on first use, when priority and requestIntervalMs are read; with the 3000 ms
     * default, i() receives 1000.
     */
    private val locationRequest by lazy {
        LocationRequest.Builder(priority, requestIntervalMs)
            .b(180_000L)
            .i(requestIntervalMs / 3)
            .build()
    }

    override fun k() {
        if (LocationUtils.hasLocationAccess(appContext)) {
            locationClient.e().f(locationCallback)
            if (g()) {
                getLocationUpdates()
            }
        }
    }

    override fun l() {
        stopLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun getLocationUpdates() {
        locationClient.d(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private fun stopLocationUpdates() {
        locationClient.c(locationCallback)
    }

    private fun postLocation(location: Location) {
        p(location)
    }

    private inner class LocationUpdateCallback : h_2(), f_2<Location> {
        override fun c(locationResult: LocationResult) {
            locationResult.locations.firstOrNull()?.let {
                postLocation(it)
            }
        }

        override fun b(location: Location?) {
            location?.let {
                postLocation(it)
            }
        }
    }
}
