package app.orientation

import android.content.Context
import android.view.Surface

import io.fotoapparat.hardware.orientation.a_2

internal open class OrientationProvider(context: Context) {

    /**
     * The display is resolved once, at construction.
     */
    private val display = getDisplay(context)

    /**
     * Unknown rotation values are treated like ROTATION_0.
     */
    open fun getOrientation(): a_2 = when (display.rotation) {
        Surface.ROTATION_0 -> a_2.b_2.a_3
        Surface.ROTATION_90 -> a_2.a_3.a_4
        Surface.ROTATION_180 -> a_2.b_2.b_3
        Surface.ROTATION_270 -> a_2.a_3.b_2
        else -> a_2.b_2.a_3
    }
}
