package views

import android.view.View
import extensions.fadeIn
import extensions.gone
import extensions.hide
import extensions.invisible
import extensions.show
import extensions.visible

/** The view visibility extensions in a static form. */
object ViewVisibility {

    /** Shows [view]; with [fadeMs] above 0 it fades in over that time. */
    fun show(view: View, fadeMs: Long = 0L) {
        if (fadeMs > 0) view.fadeIn(fadeMs) else view.show()
    }

    fun hide(view: View) = view.hide()

    fun gone(view: View) = view.gone()

    fun visible(view: View) = view.visible()

    fun invisible(view: View) = view.invisible()
}
