/*
 * Shows a non-cancelable dialog with an icon, a title and a subtitle, half the screen width on
 * tablets. showInFragment and showInActivity remove any earlier LoadingDialog under the shared tag
 * and add a new one whose texts travel in its arguments bundle. The add is only committed, so the
 * returned dialog has no view yet. The setters store each value in a field and touch the view only
 * when bound. restoreState then pushes stored or bundled values into the view in onViewCreated.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.binding.ConstraintImageTwoTextBinding
import device.DeviceUtils
import br.com.cylerel.vistorias.R

class LoadingDialog : ContentDialog() {
    private var _binding: ConstraintImageTwoTextBinding? = null
    private val binding get() = _binding!!
    private var title: String? = null
    private var subtitle: String? = null
    /**
     * -1 marks an icon not yet set, so restoreState knows to fall back to the bundle.
     */
    private var icon: Int = -1

    override fun useCustomSize() = true

    override fun calculateHeight(fullHeight: Int) = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun calculateWidth(fullWidth: Int): Int {
        return context?.let {
            // For example, a fullWidth of 1080 on a tablet gives 540; with no context attached the
            // full width is kept.
            if (DeviceUtils.isTablet(it))
                (fullWidth / 2f).toInt()
            else fullWidth
        } ?: fullWidth
    }

    // Values already set on the dialog win over the ones in the bundle.
    private fun restoreState(bundle: Bundle?) {
        setTitle(title ?: bundle?.getString(TITLE_KEY) ?: "")
        setSubtitle(subtitle ?: bundle?.getString(SUBTITLE_KEY) ?: "")
        // A non-null bundle lacking ICON_KEY makes getInt return 0, so -1 survives only when the
        // bundle itself is null.
        setIcon(if (icon == -1) bundle?.getInt(ICON_KEY) ?: -1 else icon)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = ConstraintImageTwoTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val minShownMillis = 1_500L
    private var shownAtMillis: Long = 0L

    override fun onDestroy() {
        super.onDestroy()
        // With the binding gone, later setter calls only update the fields, since every view
        // access goes through _binding with safe calls.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation

        restoreState(arguments ?: savedInstanceState)

        shownAtMillis = System.currentTimeMillis()
    }

    fun setIcon(newIcon: Int) {
        icon = newIcon
        _binding?.image?.setImageResource(newIcon)
        _binding?.image?.setColorFilter(Color.WHITE)
    }

    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
        _binding?.subtitleText?.text = subtitle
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

        fun showInFragment(parent: Fragment, title: String, subtitle: String, icon: Int) = showDialog(parent.childFragmentManager, title, subtitle, icon)

        fun showInActivity(parent: FragmentActivity, title: String, subtitle: String, icon: Int) = showDialog(parent.supportFragmentManager, title, subtitle, icon)

        private fun showDialog(fragmentManager: FragmentManager, title: String, subtitle: String, icon: Int): LoadingDialog {
            // ProgressDialog uses the same tag string, but the safe cast turns such a fragment
            // into null, so only an earlier LoadingDialog is dismissed here.
            val prevDialog = fragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as? LoadingDialog
            prevDialog?.dismissAllowingStateLoss()

            val dialog = LoadingDialog()
            val arguments = Bundle()
            arguments.putString(TITLE_KEY, title)
            arguments.putString(SUBTITLE_KEY, subtitle)
            arguments.putInt(ICON_KEY, icon)
            dialog.arguments = arguments

            val transaction = fragmentManager.beginTransaction()
            transaction.add(dialog, LOADING_DIALOG_TAG).commit()
            return dialog
        }
    }
}
