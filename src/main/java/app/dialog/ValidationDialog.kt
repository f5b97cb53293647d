package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import br.com.cylerel.vistorias.R

/** A small popup with a validation message, placed beside the icon that opened it. */
class ValidationDialog(activity: Activity, private val anchor: View, message: String?) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_validation)
        findViewById<TextView>(R.id.text).text = message
        setCanceledOnTouchOutside(true)
    }

    /** Puts the popup just below the anchor icon, starting at its left edge. */
    fun reposition() {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        window?.let { window ->
            window.setGravity(Gravity.TOP or Gravity.START)
            window.attributes = window.attributes.apply {
                x = location[0]
                y = location[1] + anchor.height
            }
        }
    }
}
