/*
 * Wraps ContextCompat permission checks and requests for camera, microphone, storage and location.
 * Every request method goes through request(), which asks under one shared code. The screen then
 * passes the arrays from its onRequestPermissionsResult to handleRequestResult, which finds one
 * permission by name and runs the callback only if it was granted.
 */
package permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permission checks and requests. A request made with a fragment reaches that fragment's
 * onRequestPermissionsResult; without one it reaches the activity's.
 */
object PermissionUtils {

    /**
     * Every request uses this one code, so results are told apart by permission name, not by code.
     */
    private const val REQUEST_CODE = 7001

    /**
     * A null context answers false without asking the system.
     */
    fun hasPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestCameraPermission(activity: Activity, fragment: Fragment?) =
        request(activity, fragment, Manifest.permission.CAMERA)

    /** Camera and microphone together, for screens that take photos and videos. */
    fun requestPermissions(activity: Activity, fragment: Fragment?) =
        request(activity, fragment, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    fun requestStoragePermission(activity: Activity, fragment: Fragment?) =
        request(activity, fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestAudioPermission(activity: Activity, fragment: Fragment?) =
        request(activity, fragment, Manifest.permission.RECORD_AUDIO)

    fun requestLocationPermission(activity: Activity, fragment: Fragment?) =
        request(activity, fragment, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Runs [onGranted] when the result grants [permission]. */
    fun handleRequestResult(
        activity: Activity?,
        permission: String,
        permissions: Array<out String?>,
        grantResults: IntArray,
        onGranted: () -> Unit
    ) {
        // Example: permissions [CAMERA, RECORD_AUDIO] with grantResults [GRANTED, DENIED] finds
        // RECORD_AUDIO at index 1, which is not granted, so onGranted does not run; a permission
        // absent from the arrays gives -1 and is skipped too.
        val index = permissions.indexOf(permission)
        if (activity != null && index >= 0 && grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        }
    }

    @Suppress("DEPRECATION")
    private fun request(activity: Activity, fragment: Fragment?, vararg permissions: String) {
        if (fragment != null) fragment.requestPermissions(permissions, REQUEST_CODE)
        else ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
