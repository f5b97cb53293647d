package widgets

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * An error message shown in a snackbar above [anchorView], with an optional action (a retry).
 * [offset] lifts it further, in dp.
 */
class ErrorSnackbar(activity: Activity, anchorView: View, message: String?, offset: Int = 0) {
    private val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message ?: "", Snackbar.LENGTH_LONG)
        .setAnchorView(anchorView)

    init {
        snackbar.view.translationY = -offset * activity.resources.displayMetrics.density
    }

    fun setAction(text: CharSequence, action: (View) -> Unit) {
        snackbar.setAction(text, action)
    }

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()
}
