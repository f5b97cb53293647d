/*
 * Draws touch strokes into a single Path, shows it in onDraw and renders it on demand into a white
 * bitmap. onTouchEvent extends the path and marks the pad signed when a stroke ends, and clear
 * resets both. getSignatureBitmap returns null until a stroke has ended.
 */
package br.com.cylerel.vistorias.signature.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The pad a signee draws the signature on: strokes follow the finger, and the drawing is taken as
 * a bitmap on a white background.
 */
class RVSignaturePad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * onStartSigning fires on each touch down, and onStopSigning then onSigned fire on each lift,
     * so onSigned fires once per stroke.
     */
    interface OnSignedListener {
        fun onStartSigning()
        fun onStopSigning()
        fun onSigned()
    }

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // The stroke is 3 dp converted to pixels, so at density 2.0 it is 6 px wide.
        strokeWidth = 3f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private var listener: OnSignedListener? = null
    private var signed = false

    fun setOnSignedListener(listener: OnSignedListener?) {
        this.listener = listener
    }

    fun clear() {
        path.reset()
        signed = false
        invalidate()
    }

    /** Null while nothing is drawn. */
    fun getSignatureBitmap(): Bitmap? {
        // Before layout the size is 0, and Bitmap.createBitmap rejects a zero size, so null is
        // returned instead.
        if (!signed || width == 0 || height == 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A new ARGB_8888 bitmap is transparent, so it is filled white before the strokes are
        // drawn.
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(event.x, event.y)
                listener?.onStartSigning()
            }
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                signed = true
                listener?.onStopSigning()
                listener?.onSigned()
            }
            else -> return false
        }
        invalidate()
        return true
    }
}
