package br.com.cylerel.vistorias.ui.common.fragment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import br.com.cylerel.vistorias.ui.BaseViewModel
import extensions.isMediumScreen
import extensions.isSmallScreen
import app.core.AppLogger

/**
 * DialogFragment with responsive size based on current screen dimensions.
 */
abstract class ContentDialog : DialogFragment() {

    private val viewModel = activityViewModels<BaseViewModel>()

    val inspectionViewModel: BaseViewModel get() = viewModel.value


    /**
     * Indicates whether back press is blocked.
     */
    protected open fun isBackPressBlocked(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Use custom onBackPressed to access binded isBackPressBlocked() value.
        return object : Dialog(requireActivity(), theme) {
            /**
             * Back press dismisses through the fragment so the DialogFragment is removed with its
             * dialog; while blocked, the press is ignored.
             */
            override fun onBackPressed() {
                if (isBackPressBlocked().not()) {
                    this@ContentDialog.dismiss()
                }
            }
        }
    }

    override fun onStart() {

        super.onStart()
        // Sizing runs in onStart because the dialog window exists only after onCreateDialog, and
        // it runs on every start so the size is recomputed each time the dialog becomes visible
        // again.
        if (useCustomSize()) dialog?.let(::applyDialogSize)
    }

    /**
     * Whether onStart sizes the window with calculateWidth and calculateHeight.
     */
    open fun useCustomSize(): Boolean = true

    /**
     * Calculate the height based on default screen height.
     *
     * Call super for match screen height;
     */
    open fun calculateHeight(fullHeight: Int): Int {

        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Calculate the width based on default screen width.
     *
     * Call super for the default width based on the device type;
     */
    open fun calculateWidth(fullWidth: Int): Int {

        // A 1000px-wide frame gives 1000 on a small screen, 800 on a medium one and 500 otherwise.
        val multiplier = if (context?.isSmallScreen() == true) 1F else if (context?.isMediumScreen() == true) .8F else .5F
        return (fullWidth * multiplier).toInt()
    }

    private fun applyDialogSize(dialog: Dialog) {

        val rect = Rect()
        val window = dialog.window
        if (window == null) {

            AppLogger.logCrash(Exception("Window is null when starting DialogFragment"))
            return
        }

        // Sizes come from the window's visible display frame, so the calculate hooks receive the
        // usable area rather than the raw display size.
        window.decorView.getWindowVisibleDisplayFrame(rect)

        val width = calculateWidth(rect.width())
        val height = calculateHeight(rect.height())

        dialog.window?.setLayout(width, height)
    }
}
