/*
 * A Coil transformation that masks a bitmap to a right triangle, either the upper-left or the
 * lower-right half of a rectangle split along its bottom-left to top-right diagonal. transform
 * picks the output size, and createTriangleBitmap draws the triangle and then the image through
 * it.
 */
package br.com.cylerel.vistorias.util

import coil.transform.Transformation
import coil.size.Dimension
import coil.size.Size
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

class TriangleTransform(private val trianglePosition: TrianglePosition) : Transformation {

    /**
     * The position is part of the key, so START and END results are cached separately.
     */
    private val transformKey: String = "${TriangleTransform::class.java.name}-$trianglePosition"

    enum class TrianglePosition {
        START,
        END,
    }

    private fun createTriangleBitmap(source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, outWidth, outHeight)
        var left: Point
        if (trianglePosition == TrianglePosition.START) {
            // START uses the corners (0,0), (0,h) and (w,0), with the right angle at top-left; END
            // swaps the first corner for (w,h), which gives the lower-right half.
            left = Point(0, 0)
        } else {
            left = Point(outWidth, outHeight)
        }
        val bot: Point = Point(0, outHeight)
        val right: Point = Point(outWidth, 0)

        // prepare a path for the triangle
        var path = Path()
        path.moveTo(left.x.toFloat(), left.y.toFloat())
        path.lineTo(bot.x.toFloat(), bot.y.toFloat())
        path.lineTo(right.x.toFloat(), right.y.toFloat())
        path.lineTo(left.x.toFloat(), left.y.toFloat())
        path.close()

        // clear a pixels are transparent
        canvas.drawARGB(0, 0, 0, 0)

        // draw the path on a canvas
        paint.color = Color.parseColor("#559AAA")
        // Only this fill's alpha matters: SRC_IN below keeps source pixels only where the triangle
        // was drawn.
        canvas.drawPath(path, paint)

        // draw the image on a canvas
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The same rectangle is used for source and destination, so the image is copied pixel for
        // pixel rather than scaled; a 200x100 input with a 100x100 output keeps its left 100x100
        // region.
        canvas.drawBitmap(source, rect, rect, paint)
        return output
    }

    override suspend fun transform(
        input: Bitmap,
        size: Size
    ): Bitmap {
        // Pixel dimensions from Coil are used as they are; any other dimension falls back to the
        // input bitmap's size.
        val outWidth = when (size.width) {
            is Dimension.Pixels -> (size.width as Dimension.Pixels).px
            else -> input.width
        }
        val outHeight = when (size.height) {
            is Dimension.Pixels -> (size.height as Dimension.Pixels).px
            else -> input.height
        }
        return createTriangleBitmap(input, outWidth, outHeight)
    }

    override val cacheKey: String
        get() = transformKey

}
