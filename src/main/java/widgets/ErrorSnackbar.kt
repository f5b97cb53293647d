package widgets

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Error message in a snackbar, anchored above the view that was tapped (the row's or field's
 * error icon); [bottomOffsetDp] lifts it further above that view.
 */
class ErrorSnackbar @JvmOverloads constructor(
    activity: Activity?,
    anchor: View,
    message: String?,
    bottomOffsetDp: Int = 0,
) {
    private val snackbar = Snackbar.make(anchor, message ?: "", Snackbar.LENGTH_LONG).apply {
        anchorView = anchor
        view.translationY = -bottomOffsetDp * (activity ?: anchor.context).resources.displayMetrics.density
    }

    fun setAction(text: CharSequence, listener: (View) -> Unit): ErrorSnackbar {
        snackbar.setAction(text, listener)
        return this
    }

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()
}
