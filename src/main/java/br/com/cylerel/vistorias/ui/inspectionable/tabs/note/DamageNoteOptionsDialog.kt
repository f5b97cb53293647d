/*
 * Shows a small two-option popup placed just below an anchor view. The create factory measures the
 * anchor's position in the window, turns it into x/y offsets and stores them in the arguments
 * bundle. onViewCreated reads them back, or from saved state after recreation, and applies them to
 * the dialog window with top-start gravity. Callers attach actions through the two listener
 * setters, and each option's tap is forwarded to its listener.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import br.com.cylerel.vistorias.R
import app.binding.DialogNoteOptionsBinding
import extensions.dpToPx
import extensions.getStatusBarHeight
import kotlin.math.roundToInt

class DamageNoteOptionsDialog : DialogFragment() {
    companion object Factory {

        /**
         * Example for x: an anchor at window x 300 and 100 wide gives a centre of 350; if dpToPx
         * returns 120 for 40f, xPosition is 230. For y: top 200, status bar 60 and height 90 give
         * yPosition 230, the anchor's bottom edge.
         */
        fun create(activity: Activity, parentView: View): DamageNoteOptionsDialog {
            // Calculating location on window
            val parentLocation = IntArray(2)
            parentView.getLocationInWindow(parentLocation)

            // Subtracting the statusBar height previous to reset dialog top position
            val posX = (parentLocation[0] + parentView.width / 2).toFloat()
            val posXWithSize = posX - activity.baseContext.dpToPx(
                40f
            )

            val xPosition = posXWithSize.roundToInt()

            val posY = (parentLocation[1] - activity.getStatusBarHeight() + parentView.height).toFloat()
                .roundToInt()
            val yPosition = posY

            // Create dialog with xy position
            val dialog = DamageNoteOptionsDialog()
            val bundle = Bundle()
            // These keys must match the ones read in restorePosition and written in
            // onSaveInstanceState.
            bundle.putInt("xPosition", xPosition)
            bundle.putInt("yPosition", yPosition)
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * Cleared in onDestroy; requireBinding throws IllegalStateException if it is read while null.
     */
    private var binding: DialogNoteOptionsBinding? = null
    private var firstOptionListener: View.OnClickListener? = null
    private var secondOptionListener: View.OnClickListener? = null

    /**
     * Filled by restorePosition in onViewCreated and written back on save, so a recreated dialog
     * reopens at the same spot.
     */
    private var posX = 0
    private var posY = 0

    fun setFirstOptionListener(listener: View.OnClickListener) {
        firstOptionListener = listener
    }

    fun setSecondOptionListener(listener: View.OnClickListener) {
        secondOptionListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before content is set, and here the inflated view has
        // not yet become the dialog's content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogNoteOptionsBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Saved state takes precedence over the arguments when onViewCreated runs again after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("xPosition", posX)
        outState.putInt("yPosition", posY)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting position at screen
        if (savedInstanceState == null) {
            restorePosition(requireArguments())
        } else {
            restorePosition(savedInstanceState)
        }

        // Making the dialog behave as a popup
        isCancelable = true
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.window?.setWindowAnimations(R.style.PopupDialogWindowAnim)
        // With dimming cleared and a transparent background, the screen behind stays as it was and
        // only the layout itself is visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Top-start gravity makes x and y offsets from the top-left corner instead of from the
        // centre.
        dialog?.window?.setGravity(Gravity.TOP or Gravity.START)
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            y = posY
            x = posX
        }

        // Taps go through the dispatch methods, which do nothing when no listener has been set.
        requireBinding().firstOption.setOnClickListener { dispatchFirstClick(it) }
        requireBinding().secondOption.setOnClickListener { dispatchSecondClick(it) }
    }

    private fun requireBinding(): DialogNoteOptionsBinding = checkNotNull(binding)

    /**
     * Bundle.getInt yields 0 for a missing key, so absent values put the popup at the window's
     * top-left.
     */
    private fun restorePosition(bundle: Bundle) {
        posX = bundle.getInt("xPosition")
        posY = bundle.getInt("yPosition")
    }

    private fun dispatchFirstClick(view: View) {
        firstOptionListener?.onClick(view)
    }

    private fun dispatchSecondClick(view: View) {
        secondOptionListener?.onClick(view)
    }

}
