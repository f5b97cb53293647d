/*
 * Holds a serializable primary/secondary color pair, with secondary white by default. Helpers
 * derive translucent or darker variants of a color int.
 */
package br.com.cylerel.vistorias.chat.ui.common

import android.graphics.Color
import androidx.annotation.ColorInt
import java.io.Serializable

class Colors(val primary: Int, val secondary: Int = Color.WHITE) : Serializable {

    companion object {
        /**
         * Returns the same color with half opacity
         */
        @ColorInt
        fun lighten(@ColorInt color: Int): Int {
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)

            // Alpha 127 of 255 is about half opacity; the input's own alpha is dropped.
            return Color.argb(127, red, green, blue)
        }

        /**
         * Returns the color with its brightness reduced by 20%
         */
        @ColorInt
        fun darken(@ColorInt color: Int): Int {
            val hsv = FloatArray(3)

            Color.colorToHSV(color, hsv)

            // Scaling value by 0.8 turns a V of 1.0 into 0.8 and keeps hue and saturation.
            hsv[2] *= 0.8f

            return Color.HSVToColor(hsv)
        }

    }

}
