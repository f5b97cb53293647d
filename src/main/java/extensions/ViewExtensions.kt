package extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/** Duration of fadeIn/fadeOut when the caller gives none. */
private const val FADE_DURATION_MS = 300L
private const val SLIDE_DURATION_MS = 250L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Shows the view fading from transparent; a view already fully shown stays as it is. */
fun View.fadeIn(durationMs: Long = FADE_DURATION_MS) {
    if (visibility == View.VISIBLE && alpha == 1f) return
    animate().cancel()
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setStartDelay(0).setDuration(durationMs)
}

/** Fades the view out and then removes it from the layout (GONE, alpha restored). */
fun View.fadeOut(durationMs: Long = FADE_DURATION_MS) {
    if (visibility == View.GONE) return
    animate().cancel()
    animate().alpha(0f).setStartDelay(0).setDuration(durationMs).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }
}

/** Shows the view at once but transparent, and fades it in after [delayMs]. */
fun View.showDelayed(delayMs: Long) {
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setStartDelay(delayMs).setDuration(FADE_DURATION_MS)
}

/** Shows the view fully, dropping a pending [showDelayed]. */
fun View.showNow() {
    animate().cancel()
    alpha = 1f
    visibility = View.VISIBLE
}

/** Slides the view in from the right edge (the next panel of a forward step). */
fun View.showForward() = slideIn(fromRight = true)

/** Slides the view in from the left edge (the previous panel on a backward step). */
fun View.showBackward() = slideIn(fromRight = false)

/** Slides the view out to the left on a forward step, then removes it from the layout. */
fun View.hideForward() = slideOut(toLeft = true)

/** Slides the view out to the right on a backward step, then removes it from the layout. */
fun View.hideBackward() = slideOut(toLeft = false)

private fun View.slideIn(fromRight: Boolean) {
    animate().cancel()
    val distance = (if (width > 0) width else resources.displayMetrics.widthPixels).toFloat()
    translationX = if (fromRight) distance else -distance
    visibility = View.VISIBLE
    animate().translationX(0f).setStartDelay(0).setDuration(SLIDE_DURATION_MS)
}

private fun View.slideOut(toLeft: Boolean) {
    animate().cancel()
    val distance = (if (width > 0) width else resources.displayMetrics.widthPixels).toFloat()
    animate().translationX(if (toLeft) -distance else distance).setStartDelay(0).setDuration(SLIDE_DURATION_MS)
        .withEndAction {
            visibility = View.GONE
            translationX = 0f
        }
}

/** Grows the view a little and back once, to draw the eye to it. */
fun View.pulse() {
    animate().cancel()
    animate().scaleX(1.25f).scaleY(1.25f).setStartDelay(0).setDuration(FADE_DURATION_MS / 2).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(FADE_DURATION_MS / 2)
    }
}

/** Turns the view around its centre, one turn per [durationMs], until [stopRotation]. */
fun View.rotateIndefinitely(durationMs: Long) {
    val rotation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    rotation.duration = durationMs
    rotation.repeatCount = Animation.INFINITE
    rotation.interpolator = LinearInterpolator()
    startAnimation(rotation)
}

fun View.stopRotation() {
    clearAnimation()
}
