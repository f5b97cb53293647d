package insets

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Window-inset padding for screens whose top bar is drawn over their content. */
object InsetsUtils {

    /**
     * Pads the top of [view] by the status bar and the top bar ([topbarHeightPx]) above it, so the
     * content starts below both.
     */
    fun applyTopInset(activity: Activity, view: View, topbarHeightPx: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + topbarHeightPx)
            insets
        }
        ViewCompat.requestApplyInsets(activity.window.decorView)
    }
}
