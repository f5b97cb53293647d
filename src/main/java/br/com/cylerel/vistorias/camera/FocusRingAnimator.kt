/*
 * Centers a ring image on a given point, fades it in over 50 ms, then after a one-second pause
 * fades it out over 300 ms and hides it. showAt cancels any pending fade, so a repeated call
 * restarts the cycle, and the fade-in's end callback starts the fade-out.
 */
package br.com.cylerel.vistorias.camera

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.AppLogger
import views.ViewVisibility

class FocusRingAnimator(private val focusRing: ImageView) {
    companion object {
        private const val ANIMATE_IN_DURATION = 50L
        private const val START_HIDE_DELAY = 1000L
        private const val ANIMATE_OUT_DURATION = 300L
    }

    /**
     * Held so a new showAt call can cancel it, and set back to null when it ends.
     */
    private var showAnimator: ViewPropertyAnimator? = null

    private var hideAnimator: ViewPropertyAnimator? = null

    /**
     * Fades from the current alpha to 0 after the delay, then hides the view in the end callback.
     */
    private fun scheduleHide() {
        hideAnimator = focusRing.animate()
            .setStartDelay(START_HIDE_DELAY)
            .setDuration(ANIMATE_OUT_DURATION)
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animator: Animator) {
                    try {
                        ViewVisibility.hide(focusRing)
                        hideAnimator = null
                    } catch (e: Exception) {
                        AppLogger.logNonFatal(e)
                    }
                }
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
    }

    fun showAt(x: Float, y: Float) {
        focusRing.apply {
            val w = focusRing.width.toFloat()
            val h = focusRing.height.toFloat()
            val params = layoutParams as FrameLayout.LayoutParams
            // Margins are offset by half the ring's size so its center lands on the point: a
            // 48-pixel ring at x=200 gets leftMargin 176. The cast throws unless the view's params
            // are FrameLayout params.
            params.leftMargin = (x - w / 2).toInt()
            params.topMargin = (y - h / 2).toInt()
            layoutParams = params
        }

        // Inicia a animação para mostrar.
        showAnimator?.cancel()
        hideAnimator?.cancel()
        focusRing.visibility = View.VISIBLE
        // Starting from 0 makes each fade-in begin fully transparent, even when an earlier cycle
        // left the ring partly visible.
        focusRing.alpha = 0f
        showAnimator = focusRing.animate()
            .setStartDelay(0)
            .setDuration(ANIMATE_IN_DURATION)
            .alpha(1f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animator: Animator) {
                    try {
                        showAnimator = null
                        scheduleHide()
                    } catch (e: Exception) {
                        AppLogger.logNonFatal(e)
                    }
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
    }
}
