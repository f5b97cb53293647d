package gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Detects a double tap with a [GestureDetector] and keeps the coordinates at which it occurred.
 */
class DoubleTapScaleDetector(
        private val context: Context,
        private val spanSlop: Int = 2 * ViewConfiguration.get(context).scaledTouchSlop,
        private val minSpan: Int = 0,
        private val listener: ScaleListener) {

    private lateinit var gestureDetector: GestureDetector

    // double tap coordinates when the state is GESTURE_DETECTED
    private var focusX = 0f
    private var focusY = 0f

    /**
     * Only ever moves from GESTURE_NONE to GESTURE_DETECTED here; later double taps leave it set
     * and just overwrite the focus.
     */
    private var tapState = GESTURE_NONE
    private var isEnabled = true
    private var isActive = true

    init {
        gestureDetector = GestureDetector(context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true consumes the double tap; e is the down event of the first
                    // tap.
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        tapState = GESTURE_DETECTED
                        // Coordinates are relative to the touched view.
                        focusX = e.x
                        focusY = e.y
                        return true
                    }
                })
    }

    interface ScaleListener

    companion object {
        /**
         * Set as the tapState when the Double Tap gesture is completed.
         */
        private const val GESTURE_DETECTED = 1

        /**
         * Initial tapState, before any Double Tap gesture.
         */
        private const val GESTURE_NONE = 0
    }
}
