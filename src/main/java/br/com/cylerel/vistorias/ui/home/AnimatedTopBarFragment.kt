package br.com.cylerel.vistorias.ui.home

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment
import app.core.KeyboardUtils

/**
 * Fragment that disables its [TopBarView] while an enter or exit animation runs,
 * and enables it again and hides the keyboard when the animation ends.
 */
abstract class AnimatedTopBarFragment : EditableFragment() {
	/** Returns the [TopBarView] of this fragment. */
	protected abstract fun getTopBar(): TopBarView

	/** Disables and locks the [TopBarView] of this fragment. */
	protected fun lockTopBar() {
		getTopBar().also {
			it.isEnabled = false
			it.isClickable = false
		}
	}

	/** Enables and unlocks the [TopBarView] of this fragment. */
	protected open fun unlockTopBar() {
		getTopBar().also {
			it.isEnabled = true
			it.isClickable = true
		}
	}

	/** Callback method. It's called when an enter or exit animation ends while the fragment is added. By default does nothing. */
	protected open fun onTransitionFinished() {
	}

	override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
		var animation: Animation? = null
		// A nextAnim of 0 means there is no animation resource, so null is returned and the top
		// bar is never locked or unlocked for this transition.
		if (nextAnim != 0) {
			animation = AnimationUtils.loadAnimation(activity, nextAnim)
			animation?.setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationRepeat(animation: Animation) {
					//empty
				}

				// Unlocking, hiding the keyboard and the callback run only while the fragment is
				// added, because the animation can end after detach, when activity is null.
				override fun onAnimationEnd(animation: Animation) {
					if (isAdded) {
						unlockTopBar()
						KeyboardUtils.hideKeyboardFromActivity(activity)
						onTransitionFinished()
					}
				}

				override fun onAnimationStart(animation: Animation) {
					lockTopBar()
				}
			})
		}

		return animation
	}
}
