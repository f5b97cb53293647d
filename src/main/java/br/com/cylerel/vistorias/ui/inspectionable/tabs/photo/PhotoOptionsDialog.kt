/*
 * Shows a small floating menu of photo actions next to the view it was opened from, and reports
 * the chosen action through a listener. newInstance measures the anchor view and packs the offsets
 * and two flags into the arguments bundle. onCreateView reads them back from that bundle, or from
 * the saved state after re-creation, and then binds the buttons and places the window.
 * onSaveInstanceState writes the same keys, so a re-created dialog opens in the same spot with the
 * same buttons. Each handler calls the listener, which may be null, and then dismisses the dialog.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import br.com.cylerel.vistorias.R
import app.storage.BitmapUtils
import kotlin.math.roundToInt

/**
 * Floating menu of photo actions, placed near the view it was opened from. Every action notifies
 * the listener and then dismisses the dialog.
 */
class PhotoOptionsDialog : DialogFragment() {

    /**
     * Window position in pixels, measured from the top-left because the window gravity is
     * TOP|START.
     */
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private var enabled: Boolean = false
    private var allowDamageNote: Boolean = false
    private var showingDialog: Boolean = false

    private var listener: PhotoOptionsListener? = null

    interface PhotoOptionsListener {
        fun onShowInPdfChanged(showInPDF: Boolean)
        fun onCreateNoteSelected(allowClonePhotos: Boolean = false, description: String? = null)
        fun onDeleteRequested()

        fun onCloseRequested()
    }

    /**
     * Requires a non-null bundle, so a dialog not built by newInstance and with no saved state
     * throws here. The key names must match those written by newInstance and onSaveInstanceState.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        val args = savedInstanceState!!
        offsetX = args.getInt("xPosition")
        offsetY = args.getInt("yPosition")

        enabled = args.getBoolean("enabled")
        // The damage-note flag is kept under this key in all three places that read or write it.
        allowDamageNote = args.getBoolean("mediasIdentifiers")

        showingDialog = args.getBoolean("showingDialog", false)
    }

    /**
     * Buttons are disabled as a group when enabled is false, the close button included. The note
     * button is removed from the layout rather than disabled when notes are not allowed, so it
     * never gets a click handler.
     */
    private fun bindButtons(view: View) {
        val closeButton: Button = view.findViewById(R.id.closeButton)
        closeButton.setOnClickListener(::onCloseClick)

        val showInReportButton: Button = view.findViewById(R.id.showInReportButton)
        showInReportButton.setOnClickListener(::onShowInReportClick)

        val hideInReportButton: Button = view.findViewById(R.id.hideInReportButton)
        hideInReportButton.setOnClickListener(::onHideInReportClick)

        val createNoteButton: Button = view.findViewById(R.id.createNoteButton)
        if (allowDamageNote) {
            createNoteButton.setOnClickListener(::onCreateNoteClick)
        } else {
            createNoteButton.visibility = View.GONE
        }

        val deleteButton: Button = view.findViewById(R.id.deleteButton)
        deleteButton.setOnClickListener(::onDeleteClick)

        closeButton.isEnabled = enabled
        showInReportButton.isEnabled = enabled
        hideInReportButton.isEnabled = enabled
        createNoteButton.isEnabled = enabled
        deleteButton.isEnabled = enabled
    }

    private fun onCloseClick(view: View) {
        this.listener?.onCloseRequested()
        // The caller makes a new dialog for each opening, so this one is dismissed, not kept.
        dismiss()
    }

    /**
     * Logs the event before notifying the listener, so the event is recorded even when no listener
     * is set.
     */
    private fun onShowInReportClick(view: View) {
        AnalyticsTracker.logEventWithParams("photo_show_in_report",
            EventParam("source", "photos menu options"))
        listener?.onShowInPdfChanged(true)
        dismiss()
    }

    private fun onHideInReportClick(view: View) {
        AnalyticsTracker.logEventWithParams("photo_hide_in_report",
            EventParam("source", "photos menu options"))
        listener?.onShowInPdfChanged(false)
        dismiss()
    }

    private fun onCreateNoteClick(view: View) {
        listener?.onCreateNoteSelected()
        dismiss()
    }

    private fun onDeleteClick(view: View) {
        listener?.onDeleteRequested()
        dismiss()
    }

    companion object {
        /**
         * Anchors the menu near the horizontal centre of parentView and just below its top edge.
         * For example, if the view is at (100, 300) in the window, 200 px wide, and the status bar
         * is 60 px tall, then x = 100 + 100 - 24 = 176 and y = 300 - 60 + 24 = 264.
         */
        fun newInstance(activity: Activity, parentView: View, enabled: Boolean,
                        allowDamageNote: Boolean): PhotoOptionsDialog {
            val pos = IntArray(2)
            parentView.getLocationInWindow(pos)
            val xOffset = ((pos[0] + parentView.width / 2) - 24.toFloat()).roundToInt()
            // Window coordinates include the status bar, but the dialog window's y does not, so
            // its height is subtracted.
            val yOffset = ((pos[1] - BitmapUtils.getStatusBarHeight(activity))
                    + 24.toFloat()).roundToInt()

            val dialog = PhotoOptionsDialog()
            val args = Bundle()
            args.putInt("xPosition", xOffset)
            args.putInt("yPosition", yOffset)
            args.putBoolean("enabled", enabled)
            args.putBoolean("mediasIdentifiers", allowDamageNote)
            dialog.arguments = args

            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The window is set up before inflation because requestWindowFeature must run before the
        // dialog's content is set.
        val dialog = this.dialog
        if (dialog != null) {
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.requestWindowFeature(STYLE_NO_TITLE)
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.LateralDialog)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        val view = inflater.inflate(R.layout.photo_options_dialog, container)

        // A first creation reads the values from the arguments, and a re-creation reads them from
        // the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            restoreState(arguments)
        } else {
            restoreState(savedInstanceState)
        }

        bindButtons(view)

        isCancelable = true

        // Runs after restoreState so that offsetX and offsetY hold the restored values and not
        // zeros.
        val window = this.dialog!!.window!!
        window.setGravity(Gravity.TOP or Gravity.START)
        val params = window.attributes
        params.y = offsetY
        params.x = offsetX
        this.dialog!!.window!!.attributes = params

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("xPosition", offsetX)
        outState.putInt("yPosition", offsetY)
        outState.putBoolean("showingDialog", showingDialog)
        outState.putBoolean("enabled", enabled)
        outState.putBoolean("mediasIdentifiers", allowDamageNote)

        super.onSaveInstanceState(outState)
    }

    fun setListener(listener: PhotoOptionsListener?) {
        this.listener = listener
    }
}
