package insets

import android.app.Activity
import android.view.View
import android.view.ViewGroup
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

    /**
     * Pads [rootView] by the system bars on every side; the toolbar inside it keeps its own height
     * ([toolbarHeightPx]).
     */
    fun applyInsets(activity: Activity, rootView: ViewGroup, toolbarHeightPx: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(left = bars.left, top = bars.top, right = bars.right, bottom = bars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(activity.window.decorView)
    }
}
