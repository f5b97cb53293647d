/*
 * Reads device location through the fused location provider and answers permission and GPS
 * questions for callers. requestLastLocation checks the fine or coarse permission itself, then
 * reports through exactly one of two callbacks. The failure callback covers three cases:
 * permission is missing, the task fails, or the task succeeds without a cached location. The
 * companion helpers are static and take a Context, so they can be used without a LocationClient
 * instance.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices

class LocationClient(private val context: Context) {

    private val client = LocationServices.getFusedLocationProviderClient(context)

    /**
     * The lint warning is suppressed because the permission check below guards the getLastLocation
     * call.
     */
    @SuppressLint("MissingPermission")
    fun requestLastLocation(
        onSuccesListener: (Location) -> Unit,
        onFailureListener: () -> Unit
    ) {
        // Send request if permission has been granted
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )
            client.getLastLocation()
                .addOnSuccessListener {
                    // getLastLocation can succeed with null when the provider has no cached
                    // location, so null is treated as a failure.
                    if (it != null)
                        onSuccesListener(it)
                    else
                        onFailureListener()
                }
                .addOnFailureListener {
                    onFailureListener()
                }
        else
            onFailureListener()
    }


    companion object {
        /**
         * These are the runtime permissions handed out by getPermissions.
         */
        private val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /**
         * Returns the same array instance each time, so a caller that modifies it changes the
         * result for every later caller.
         */
        fun getPermissions(): Array<out String> = permissions

        /**
         * Only the GPS provider is checked, so this returns false when GPS is off even if
         * network-based location is on.
         */
        fun isGpsEnabled(context: Context): Boolean =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

        /**
         * Below Android 10 there is no separate background permission, so the result is true
         * without any check.
         */
        fun isBackgroundLocationAllowed(context: Context) : Boolean =
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)

        /**
         * Either permission is enough; with coarse alone the reported locations are approximate.
         */
        fun hasLocationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }
}
