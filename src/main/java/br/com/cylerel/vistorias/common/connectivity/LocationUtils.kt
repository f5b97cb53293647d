/*
 * Checks location permissions and fetches one location for callers that pass success and failure
 * lambdas. The companion holds the permission array to request plus static checks that accept
 * either a fine or a coarse grant. getLastLocation repeats that fine-or-coarse test itself, so
 * without either grant it reports failure without calling the client.
 */
package br.com.cylerel.vistorias.common.connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import androidx.core.content.a_2
import r4.i_2

class LocationUtils(private val context: Context) {
    companion object PermissionHelper {
        private val LOCATION_PERMISSIONS = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )

        fun getPermissions() = LOCATION_PERMISSIONS

        fun hasLocationAccess(context: Context) =
            a_2.a(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    ||
                    a_2.a(
                        context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

        /**
         * Below API level 29 this returns true with no check; from 29 on,
         * ACCESS_BACKGROUND_LOCATION must be granted.
         */
        fun hasBackgroundLocationAccess(context: Context) =
            Build.VERSION.SDK_INT < 29
                    ||
                    a_2.a(
                        context,
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
    }

    private val locationClient =
        i_2.b(context)

    @SuppressLint("MissingPermission")
    fun getLastLocation(onSuccesListener: (Location) -> Unit, onFailureListener: () -> Unit) {
        if (a_2.a(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            ||
            a_2.a(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // A null location goes to onFailureListener, as does anything handed to the lambda
            // given to d(); only a non-null Location reaches onSuccesListener.
            locationClient
                .e()
                .f {
                    if (it != null) {
                        onSuccesListener(it)
                    } else {
                        onFailureListener()
                    }
                }
                .d {
                    onFailureListener()
                }
        } else {
            onFailureListener()
        }
    }

}
