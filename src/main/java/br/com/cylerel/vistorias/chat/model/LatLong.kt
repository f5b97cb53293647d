/*
 * Immutable latitude and longitude pair, compared by value and serializable inside messages.
 */
package br.com.cylerel.vistorias.chat.model

import android.location.Location
import java.io.Serializable

data class LatLong(val latitude: Double, val longitude: Double): Serializable {

    companion object {

        /**
         * Copies only the two coordinates and drops the Location's other fields.
         */
        fun fromLocation(location: Location): LatLong {
            return LatLong(location.latitude, location.longitude)
        }
    }
}
