/*
 * Publishes whether the soft keyboard appears open in a view's window. While observers are active,
 * a global layout listener compares the root view height with the visible window frame and flips
 * the state when the hidden gap crosses a threshold.
 */
package app.storage

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LiveData
import extensions.dpToPx
import extensions.navigationBarHeight

class KeyboardVisibilityLiveData(private val parentView: View) :
        LiveData<KeyboardState>() {

    /**
     * Starts Closed so observers get a value before the first layout pass.
     */
    init {
        value = KeyboardState.Closed
    }

    private fun checkKeyboardState(f: KeyboardVisibilityLiveData) {
        val rectangle = Rect()
        f.parentView.getWindowVisibleDisplayFrame(rectangle)
        val context: Context? = f.parentView.context.applicationContext
        val screenHeight: Int = f.parentView.rootView.height
        // Height hidden below the visible frame: a 2000 px root with a 1200 px frame gives 800.
        val keypadHeight: Int = screenHeight - (rectangle.bottom - rectangle.top)

        if (keypadHeight > (context!!.dpToPx(50) + context.navigationBarHeight())) {
            // The value is set only on a transition, so repeated layout passes do not re-notify
            // observers.
            if (f.value == KeyboardState.Closed) {
                f.value = KeyboardState.Open
            }
        } else {
            if (f.value == KeyboardState.Open) {
                f.value = KeyboardState.Closed
            }
        }
    }

    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkKeyboardState(this)
    }

    override fun onActive() {
        super.onActive()
        parentView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onInactive() {
        super.onInactive()
        parentView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

}
