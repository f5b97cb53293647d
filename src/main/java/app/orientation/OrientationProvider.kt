/*
 * Reports the default display's current rotation as a fotoapparat Orientation. The class is open
 * so getOrientation can be overridden.
 */
package app.orientation

import android.content.Context
import android.view.Surface
import android.view.WindowManager

import io.fotoapparat.hardware.orientation.Orientation

internal open class OrientationProvider(context: Context) {

    @Suppress("DEPRECATION")
    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * Any rotation value outside the four Surface constants is treated as Portrait.
     */
    open fun getOrientation(): Orientation = when (display.rotation) {
        Surface.ROTATION_0 -> Orientation.Vertical.Portrait
        Surface.ROTATION_90 -> Orientation.Horizontal.Landscape
        Surface.ROTATION_180 -> Orientation.Vertical.ReversePortrait
        Surface.ROTATION_270 -> Orientation.Horizontal.ReverseLandscape
        else -> Orientation.Vertical.Portrait
    }
}
