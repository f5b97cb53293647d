package insets

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a screen's content clear of the system bars: the padding follows the window insets each
 * time they are dispatched.
 */
object InsetsUtils {
    /**
     * The root is padded by the status and navigation bars on every side; the toolbar inside it
     * keeps its own height ([toolbarHeightPx]).
     */
    fun applyInsets(activity: Activity, rootView: ViewGroup, toolbarHeightPx: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(activity.window?.decorView ?: rootView)
    }

    /** Only the top (status bar) inset, above a top bar of [topbarHeightPx]. */
    fun applyTopInset(activity: Activity, view: View, topbarHeightPx: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(activity.window?.decorView ?: view)
    }
}
