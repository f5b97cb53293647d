/*
 * Renders any Drawable into a Bitmap of a chosen size and pixel config, reusing or scaling a
 * BitmapDrawable's own bitmap when the config allows.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    if (this is BitmapDrawable) {
        if (this.bitmap == null) {
            throw IllegalArgumentException("bitmap is null")
        }
        // With no config asked or a matching one, the source bitmap itself is returned at equal
        // size, so callers share it, or a filtered scaled copy otherwise; a different config falls
        // through to drawing.
        if (config == null || this.bitmap.config == config) {
            if (width == this.bitmap.width && height == this.bitmap.height) {
                return this.bitmap
            } else {
                return Bitmap.createScaledBitmap(this.bitmap, width, height, true)
            }
        }
    }

    val left = bounds.left
    val top = bounds.top
    val right = bounds.right
    val bottom = bounds.bottom

    // Draw at the requested size, then restore the drawable's original bounds
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    setBounds(left, top, right, bottom)
    return bitmap
}
