/*
 * Registers and removes circular geofences for channels, using the channel id as the request id
 * and the channel's checkout coordinates as the centre. Enter geofences get a 100 m radius and
 * exit geofences 1000 m. Every event goes through one shared broadcast PendingIntent to
 * GeofenceBroadcastReceiver, which queues the check-in or check-out work. Adding does nothing,
 * silently, when fine location permission is missing or location is off.
 */
package br.com.cylerel.vistorias.chat.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.LatLong
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import app.core.AppLogger

class GeofenceUtils(val context: Context) {

    // GeofencingClient
    private val geofenceClient: GeofencingClient = LocationServices.getGeofencingClient(context)

    // Intent to handle receiver geofence event
    private val geofencePendingIntent: PendingIntent by lazy {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every registration reuse the same
        // PendingIntent.
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // From Android 12 a PendingIntent must state its mutability. It is mutable so the
        // geofencing event extras read by the receiver can be filled in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Does nothing unless fine location permission is granted and location is on.
     */
    private fun addGeofence(geofence: Geofence) {
        // Check permission
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && LocationManagerCompat.isLocationEnabled(
                context.getSystemService(LocationManager::class.java)
            )
        ) {
            // Each request holds a single geofence. Adding one whose request id is already
            // registered replaces the earlier geofence.
            geofenceClient.addGeofences(
                GeofencingRequest.Builder().addGeofence(geofence).build(), geofencePendingIntent
            ).addOnSuccessListener {
                AppLogger.logDebug("GEOFENCE", "ADDED")
            }.addOnFailureListener {
                AppLogger.logDebug("GEOFENCE", "ADD FAILED: ${it.message}")
            }
        }
    }

    // Expires after 7 days
    private fun buildEnterGeofence(
        uuid: String, latLng: LatLong, radius: Float = 100f
    ) = Geofence.Builder().setRequestId(uuid).setCircularRegion(
        latLng.latitude, latLng.longitude, radius
    ).setExpirationDuration(604800000L)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()

    // Expires after 7 days
    private fun buildExitGeofence(
        uuid: String, latLng: LatLong, radius: Float = 1000f
    ) = Geofence.Builder().setRequestId(uuid).setCircularRegion(
        latLng.latitude, latLng.longitude, radius
    ).setExpirationDuration(604800000L)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build()

    /**
     * Removes whatever geofence is registered under the channel id; failure is not logged.
     */
    fun clearGeofenceForChannel(channelId: String) {
        geofenceClient.removeGeofences(listOf(channelId)).addOnSuccessListener {
            AppLogger.logDebug("GEOFENCE", "REMOVED")
        }
    }

    /**
     * Throws NullPointerException when the channel lacks parameters, checkout parameters or
     * coordinates.
     */
    fun createEnterGeofenceForChannel(channel: Channel) = addGeofence(
        buildEnterGeofence(channel.id, channel.parameters!!.checkoutParameters!!.latLong!!)
    )

    fun createExitGeofenceForChannel(channel: Channel) = addGeofence(
        buildExitGeofence(channel.id, channel.parameters!!.checkoutParameters!!.latLong!!)
    )
}
