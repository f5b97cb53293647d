/*
 * Draws a bitmap over each frame at one of four canvas corners chosen by position. onSizeChanged
 * works out the offsets from the canvas and bitmap sizes and stores them, and onDraw draws at
 * those stored offsets, so they stay at zero (top-left) until onSizeChanged runs.
 */
package br.com.cylerel.vistorias.mp4compose.filter

import android.graphics.Bitmap
import android.graphics.Canvas
import overlay.CanvasOverlayFilter

class GlWatermarkFilter(
    private val bitmap: Bitmap,
    private val position: Position
) : CanvasOverlayFilter() {
    private var offsetX = 0F
    private var offsetY = 0F

    override fun onDraw(canvas: Canvas) {
        // A recycled bitmap cannot be drawn, so the frame is left without the watermark.
        if (bitmap.isRecycled) {
            return
        }
        canvas.drawBitmap(bitmap, offsetX, offsetY, null)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        when (position) {
            Position.LEFT_TOP -> {
                offsetX = 0F
                offsetY = 0F
            }
            Position.LEFT_BOTTOM -> {
                offsetX = 0F
                // A bitmap taller than the canvas gives a negative offset: height 720 with a
                // bitmap 800 tall gives -80, so the top of the bitmap is clipped.
                offsetY = (height - bitmap.height).toFloat()
            }
            Position.RIGHT_TOP -> {
                offsetX = (width - bitmap.width).toFloat()
                offsetY = 0F
            }
            Position.RIGHT_BOTTOM -> {
                offsetX = (width - bitmap.width).toFloat()
                offsetY = (height - bitmap.height).toFloat()
            }
        }
    }

    enum class Position {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }
}
