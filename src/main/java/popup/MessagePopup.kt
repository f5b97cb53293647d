package popup

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView

/**
 * Popup that shows a detail's validation messages next to its status icon (InspectionItemViewHolder).
 */
class MessagePopup(activity: Activity, private val anchor: View, message: String) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        setContentView(TextView(activity).apply {
            text = message
            setPadding(padding, padding, padding, padding)
        })
    }

    /** Places the popup just below the anchor once it is shown. */
    fun onShown() {
        val coords = IntArray(2)
        anchor.getLocationInWindow(coords)
        window?.let { window ->
            window.setGravity(Gravity.START or Gravity.TOP)
            window.attributes = window.attributes.apply {
                x = coords[0]
                y = coords[1] + anchor.height
            }
        }
    }
}
