/*
 * Base for chat reply views: subclasses give a layout and a payload, and callers get results
 * through the two listener properties. send passes the subclass payload with no photo to the
 * completion listener, and cancel notifies the cancel listener. startTransition animates the
 * subclass's transition view from a source view's position and width to its own. It calls
 * beforeTransitionStart just before the animation and afterTransitionFinish when it ends. With no
 * transition view it does nothing.
 */
package br.com.cylerel.vistorias.chat.ui.view.reply

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.chat.model.Payload

abstract class ReplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var onCompletedListener: ((Payload, CapturedPhoto?) -> Unit)? = null
    var onCancelledListener: (() -> Unit)? = null

    abstract fun getViewResource(): Int
    abstract fun getPayload(): Payload

    open fun getTransitionView(): View? = null
    open fun beforeTransitionStart() {

    }

    open fun afterTransitionFinish() {

    }

    /**
     * Open so subclasses can replace it; this version always passes a null photo.
     */
    open fun send() {
        onCompletedListener?.invoke(getPayload(), null)
    }

    fun cancel() {
        onCancelledListener?.invoke()
    }

    fun startTransition(source: View) {
        getTransitionView()?.let {
            // Kept hidden until the posted block has set the start state, so the final size never
            // flashes.
            visibility = View.INVISIBLE
            // Posting waits for a layout pass, so width and x hold measured values.
            it.post {
                val finalWidth = it.width

                // Save current layout params
                val oldLayoutParams = it.layoutParams
                // The view starts at the source's width while keeping its own height.
                it.layoutParams = LinearLayout.LayoutParams(source.width, it.height)

                // Starts over the source's x. With source.x 40 and x 100 this gives -60,
                // and the view then slides back by 60 to rest at 0.
                it.translationX = source.x - it.x

                val translationAnim = it.animate().apply {
                    translationXBy(-it.translationX)
                    duration = 150
                    interpolator = AccelerateInterpolator()
                }
                // Width grows from source to final alongside the slide, e.g. 120 to 300 over 150
                // ms, and each step is written back into the layout params.
                val anim = ValueAnimator.ofInt(source.width, finalWidth).apply {
                    duration = 150
                    interpolator = AccelerateInterpolator()
                    addUpdateListener { valueAnimator ->
                        val layoutParams = it.layoutParams as? LinearLayout.LayoutParams
                        layoutParams?.width = valueAnimator.animatedValue as Int
                        it.layoutParams = layoutParams
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The original params are restored rather than left at the fixed final
                            // width, then focus and the subclass hook follow.
                            it.layoutParams = oldLayoutParams
                            it.requestFocus()
                            afterTransitionFinish()
                        }
                    })
                }

                visibility = View.VISIBLE
                beforeTransitionStart()
                translationAnim.start()
                anim.start()


            }
        }
    }

}
