/*
 * Shows a non-cancelable dialog with an icon, title, subtitle and an animated percentage bar,
 * sized like LoadingDialog. showInActivity replaces any earlier ProgressDialog under the tag and
 * shows a new one built from an arguments bundle. Setters store values that restoreState applies
 * in onViewCreated. Callers set percentPerStep, call advanceProgress as work finishes, then call
 * completeProgress, whose ProgressListenerAdapter runs the callback and dismisses the dialog.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.binding.ConstraintProgressTextBinding
import core.Callback
import device.DeviceUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.NKProgressBar

class ProgressDialog : ContentDialog() {
    /**
     * Internal so ProgressListenerAdapter can write the percentage text; null before onCreateView
     * and after onDestroy.
     */
    internal var _binding: ConstraintProgressTextBinding? = null
    private val binding get() = _binding!!
    private var title: String? = null
    private var subtitle: String? = null
    private var icon: Int = -1
    /**
     * Accumulated percentage; it keeps growing while no view is bound, so early advances still
     * count in later animations, and nothing here caps it at 100.
     */
    private var progress: Float = 0f
    /**
     * Stays 0 until setPercentPerStep is called, and while 0 advanceProgress adds nothing.
     */
    private var percentPerStep: Float = 0f

    override fun useCustomSize() = true

    override fun calculateHeight(fullHeight: Int) = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun calculateWidth(fullWidth: Int): Int {
        return context?.let {
            if (DeviceUtils.isTablet(it))
                (fullWidth / 2f).toInt()
            else fullWidth
        } ?: fullWidth
    }

    // Values already set on the dialog win over the ones in the bundle.
    private fun restoreState(bundle: Bundle?) {
        setTitle(title ?: bundle?.getString(TITLE_KEY) ?: "")
        setSubtitle(subtitle ?: bundle?.getString(SUBTITLE_KEY) ?: "")
        setIcon(if (icon == -1) bundle?.getInt(ICON_KEY) ?: -1 else icon)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = ConstraintProgressTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation

        restoreState(arguments ?: savedInstanceState)
    }

    /**
     * Private: only restoreState sets the icon, from the field or the bundle.
     */
    private fun setIcon(newIcon: Int) {
        icon = newIcon
        _binding?.image?.setImageResource(newIcon)
        _binding?.image?.setColorFilter(Color.WHITE)
    }

    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
        _binding?.subtitleText?.text = subtitle
    }

    fun setPercentPerStep(percentPerStep: Float) {
        this.percentPerStep = percentPerStep
    }

    /**
     * The lock on this instance keeps concurrent calls from losing an increment of progress.
     */
    @Synchronized
    fun advanceProgress(percent: Float) {
        // Example: with percentPerStep 25 and percent 0.5, progress rises by 12.5 and the bar
        // animates from its current value to 12, since toInt truncates.
        this.progress += percentPerStep * percent
        _binding?.progressBar?.animateToProgress(
                binding.progressBar.progress,
                progress.toInt(),
                object : NKProgressBar.ProgressCallback {
                    override fun onStarted() {}
                    override fun onProgress(progress: Int) {
                        // This progress parameter shadows the field, so the label shows the
                        // animation's current step, not the accumulated total.
                        _binding?.progressBar?.setText("$progress%")
                    }
                    override fun onFinished() {}
                })
    }

    // Animates the bar to the end; the dialog is dismissed once the animation finishes.
    fun completeProgress(callback: Callback? = null) {
        // binding.progressBar is read only after the safe call found a binding, so the null
        // assertion in the getter cannot fail here.
        _binding?.progressBar?.animateToProgress(
                binding.progressBar.progress,
                100 + 1,
                ProgressListenerAdapter(callback, this))
    }

    fun setTitle(title: String) {
        this.title = title
        _binding?.titleText?.text = title
    }

    companion object {
        private const val TITLE_KEY = "TITLE_KEY"
        private const val SUBTITLE_KEY = "SUBTITLE_KEY"
        private const val ICON_KEY = "ICON_KEY"
        private const val LOADING_DIALOG_TAG = "loading_dialog_fragment"

        fun showInActivity(parent: FragmentActivity, title: String, subtitle: String, icon: Int): ProgressDialog {
            return showDialog(parent.supportFragmentManager, title, subtitle, icon)
        }

        private fun showDialog(fragmentManager: FragmentManager, title: String, subtitle: String, icon: Int): ProgressDialog {
            val prevDialog = fragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as? ProgressDialog
            prevDialog?.dismiss()

            val dialog = ProgressDialog()
            val arguments = Bundle()
            arguments.putString(TITLE_KEY, title)
            arguments.putString(SUBTITLE_KEY, subtitle)
            arguments.putInt(ICON_KEY, icon)
            dialog.arguments = arguments

            dialog.show(fragmentManager, LOADING_DIALOG_TAG)
            return dialog
        }
    }
}
