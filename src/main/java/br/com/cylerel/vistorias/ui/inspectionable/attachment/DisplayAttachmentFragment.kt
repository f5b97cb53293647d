/*
 * Shows an inspection's PDF attachments as a list inside a dialog, opens a chosen one in an
 * embedded PDF viewer, and lets the user import, rename or delete attachments when editing is
 * allowed. onCreate builds AttachmentsViewModel from the inspection id and editable flag, and
 * onViewCreated observes its attachments, import error and imported attachment data.
 * mViewModel.selected is shared state: it is set before a PDF loads and cleared by resetPdfView.
 * While a file is selected, page changes write its uuid, page and offset to the
 * "global_preferences" shared preferences. Each later attachment list update reads those keys back
 * and reopens that file where the user left it.
 */
package br.com.cylerel.vistorias.ui.inspectionable.attachment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.analytics.AnalyticsTracker
import app.binding.PdfViewBinding
import app.core.AppLogger
import app.core.KeyboardUtils
import app.inspection.Attachment
import pdf.PdfScrollHandle

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.ConfirmDialog
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.common.fragment.InputDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.validation.Validator

import com.google.android.material.snackbar.Snackbar

import device.DeviceUtils
import extensions.hide
import extensions.show

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements AttachmentListener so that taps and long presses in the list's adapter come back to
 * this dialog.
 */
class DisplayAttachmentFragment : ContentDialog(), AttachmentAdapter.AttachmentListener {
    /**
     * Assigned only in onCreate, and only when an inspection id is found in the arguments or the
     * saved state.
     */
    private lateinit var mViewModel: AttachmentsViewModel
    /**
     * Stays 0 until onViewCreated reads the current color, so setupButtons must run after that
     * assignment.
     */
    private var accentColor = 0

    /**
     * Set in onCreateView and cleared in onDestroy; requireBinding throws if it is used outside
     * that window.
     */
    private var binding: PdfViewBinding? = null
    private val requireBinding: PdfViewBinding get() = binding!!

    /**
     * Created from the first attachment list that arrives, then reused for every later list.
     */
    private var adapter: AttachmentAdapter? = null

    /**
     * Returns the dialog to its list state. Clearing selected stops saveLastOpened from recording
     * pages and lets onPause drop the opened flag.
     */
    private fun resetPdfView() {
        binding?.pdfView?.hide()
        binding?.pdfView?.fromFile(null)
        // The add button is disabled while a PDF is showing, so it is turned back on when the
        // viewer closes, if editing is allowed.
        binding?.secondButton?.isEnabled = mViewModel.editable
        mViewModel.selected = null
        binding?.toolbar?.setTitle(R.string.viewer_attachment)
    }

    /**
     * Callers set mViewModel.selected before calling this. A missing file only shows a message and
     * leaves selected set. The saved offset is applied in onPdfLoaded, because the viewer only
     * takes a start page.
     */
    private fun loadAttachment(attachment: Attachment, positionOffset: Float, pageIdx: Int) {
        val file = attachment.file
        if (file != null && file.exists()) {
            val pdfView = requireBinding.pdfView
            pdfView.show()
            // resetPdfView enables it again, if editing is allowed, when the viewer closes or the
            // file fails to load.
            requireBinding.secondButton.isEnabled = false
            // Each page change is saved as it happens, so the position survives the dialog closing
            // without any extra save step.
            pdfView.fromFile(file)
                .defaultPage(pageIdx)
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .enableSwipe(true)
                .enableAnnotationRendering(false)
                .password(null)
                .enableAntialiasing(true)
                .scrollHandle(PdfScrollHandle(requireContext()))
                .onPageChange { page, pageOffset ->
                    saveLastOpened(page, pageOffset)
                }
                .onLoad { pages ->
                    onPdfLoaded(positionOffset, attachment, pageIdx, pages)
                }
                .onError { throwable -> onPdfLoadError(throwable) }
                .onPageError { page -> onPageError(page) }
                .load()
        } else {
            showMessage(getString(R.string.error_attachment_not_found))
        }
    }

    /**
     * Writes asynchronously (commit = false). Does nothing when no attachment is selected, for
     * example after resetPdfView. The keys are read back by restoreLastOpened and
     * onAttachmentClick.
     */
    private fun saveLastOpened(page: Int, pageOffset: Float) {
        mViewModel.selected?.let { attachment ->
            activity?.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)?.edit(commit = false) {
                putString("LAST_OPENED_FILE", attachment.uuid)
                putFloat("LAST_OPENED_OFFSET", pageOffset)
                putInt("LAST_OPENED_PAGE", page)
                putBoolean("ATTACHMENT_OPENED", true)
            }
        }
    }

    /**
     * Locks zoom to fit-width by making min, mid and max zoom the same value. For example, a
     * 1080-pixel-wide view and a page whose optimal width is 540 give a scale of 2.
     */
    private fun onPdfLoaded(positionOffset: Float, attachment: Attachment, pageIdx: Int, pages: Int) {
        try {
            val pdfView = requireBinding.pdfView
            val fitWidthScale = pdfView.width / pdfView.optimalPageWidth
            pdfView.minZoom = fitWidthScale
            pdfView.midZoom = fitWidthScale
            pdfView.maxZoom = fitWidthScale
            pdfView.positionOffset = positionOffset
            pdfView.zoomTo(fitWidthScale)

            requireBinding.toolbar.title = attachment.label

            // Applies the saved offset again after 50 ms, but only if the viewer is still on the
            // requested page and the offset has drifted. If the view is gone by then,
            // requireBinding throws and the exception is only logged.
            lifecycleScope.launch {
                try {
                    delay(50)
                    if (requireBinding.pdfView.currentPage == pageIdx && requireBinding.pdfView.positionOffset != positionOffset) {
                        requireBinding.pdfView.positionOffset = positionOffset
                    }
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Resetting the viewer also brings back the add button and the default title.
     */
    private fun onPdfLoadError(e: Throwable) {
        showMessage(getString(R.string.file_not_recognized))
        resetPdfView()
    }

    /**
     * Only reports the failed page number; the viewer stays open on the other pages.
     */
    private fun onPageError(page: Int) {
        Toast.makeText(context, getString(R.string.error_attachment_page, page), Toast.LENGTH_SHORT).show()
    }

    /**
     * A null or empty name leaves the label unchanged, but the dialog is dismissed either way.
     */
    private fun renameAttachment(attachment: Attachment, renameDialog: InputDialog, newName: String?) {
        if (!newName.isNullOrEmpty()) {
            mViewModel.renameAttachment(requireContext(), attachment, newName)
        }
        renameDialog.dismiss()
    }

    /**
     * Lets the user leave the delete question and return to the rename input for the same
     * attachment.
     */
    private fun backToRename(confirmDialog: ConfirmDialog, renameDialog: InputDialog, ignored: View) {
        confirmDialog.dismiss()
        renameDialog.show()
    }

    private fun deleteAttachment(attachment: Attachment, confirmDialog: ConfirmDialog, ignored: View) {
        mViewModel.deleteAttachment(requireContext(), attachment)
        confirmDialog.dismiss()
    }

    private fun onAttachmentsLoaded(attachments: List<Attachment>) {
        showAttachments(attachments)
    }

    /**
     * Acts only on a true value, then asks the view model to clear the error so the same message
     * is not shown again.
     */
    private fun onAttachmentError(error: Boolean?) {
        if (error == true) {
            showMessage(getString(R.string.error_adding_attachment))
            mViewModel.clearImportError()
        }
    }

    /**
     * Validation runs only when a template is available. The imported attachment is cleared
     * afterwards in either case.
     */
    private fun onValidationResult(importedAttachment: Attachment?) {
        if (importedAttachment != null) {
            inspectionViewModel.getTemplate()?.let { template ->
                Validator.validate(importedAttachment, true, template)
            }
            mViewModel.clearImportedAttachment()
        }
    }

    /**
     * Even a newly created adapter is cleared and refilled, so every update follows the same path.
     * Because restoreLastOpened runs on each update, an add, rename or delete can reopen the last
     * viewed PDF while the opened flag is set.
     */
    private fun showAttachments(attachments: List<Attachment>) {
        if (adapter == null) {
            adapter = AttachmentAdapter(attachments.toMutableList(), this)
            requireBinding.recyclerView.adapter = adapter
        }

        adapter?.clearAttachments()
        adapter?.addAttachments(attachments)
        adapter?.notifyDataSetChanged()

        restoreLastOpened(attachments)

        if (attachments.isEmpty()) {
            requireBinding.recyclerView.hide()
            requireBinding.textView.show()
        } else {
            requireBinding.recyclerView.show()
            requireBinding.textView.hide()
        }
    }

    /**
     * Runs only while ATTACHMENT_OPENED is true. If no attachment in the list has the saved uuid,
     * the list stays visible and nothing is loaded.
     */
    private fun restoreLastOpened(attachments: List<Attachment>) {
        val preferences = requireActivity().getSharedPreferences("global_preferences", Context.MODE_PRIVATE)
        val attachmentOpened = preferences.getBoolean("ATTACHMENT_OPENED", false)

        if (attachmentOpened) {
            val openedFile = preferences.getString("LAST_OPENED_FILE", "")
            val openedOffset = preferences.getFloat("LAST_OPENED_OFFSET", 0f)
            val openedPage = preferences.getInt("LAST_OPENED_PAGE", 0)

            attachments.firstOrNull { it.uuid == openedFile }?.let { attachment ->
                mViewModel.selected = attachment
                try {
                    loadAttachment(attachment, openedOffset, openedPage)
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                    showMessage(getString(R.string.file_not_recognized))
                }
            }
        }
    }

    /**
     * In the color list, disabled buttons are gray and enabled buttons use the accent color. The
     * first button closes the viewer or the dialog; the second opens the file picker, but only
     * when editing is allowed.
     */
    private fun setupButtons() {
        val colorStates = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))

        val statesColors = intArrayOf(Color.GRAY, accentColor)
        val colorStateList = ColorStateList(colorStates, statesColors)

        requireBinding.firstButton.setTextColor(colorStateList)
        requireBinding.secondButton.setTextColor(colorStateList)
        requireBinding.firstButton.rippleColor = colorStateList
        requireBinding.secondButton.rippleColor = colorStateList

        val editable: Boolean = mViewModel.editable
        if (editable) {
            requireBinding.secondButton.isEnabled = true
            requireBinding.secondButton.setOnClickListener { v: View -> openFilePicker(v) }
        } else {
            requireBinding.secondButton.isEnabled = false
        }

        requireBinding.firstButton.setOnClickListener { v: View -> onCloseClicked(v) }
    }

    /**
     * Request code 100 is the value onActivityResult checks. If no app can handle the chooser, the
     * tap silently does nothing.
     */
    private fun openFilePicker(ignored: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/pdf"
            addCategory(Intent.CATEGORY_OPENABLE)
        }

        try {
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.file_picker_label)),
                100
            )
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    /**
     * With a PDF showing, the first press goes back to the list and a second press dismisses the
     * dialog.
     */
    private fun onCloseClicked(ignored: View) {
        if (requireBinding.pdfView.isVisible) {
            resetPdfView()
        } else {
            dismiss()
        }
    }

    private fun setupViews() {
        // setup recyclerview
        requireBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@DisplayAttachmentFragment.context)
            setHasFixedSize(true)
        }
        requireBinding.pdfView.hide()
    }

    /**
     * requireView throws if the fragment has no view, so this must only be called while the view
     * exists.
     */
    private fun showMessage(message: String) {
        val view: View = requireView()
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.setAction("OK") { snackbar.dismiss() }
        snackbar.show()
    }

    // Attachment listener
    override fun onAttachmentClick(attachment: Attachment) {
        // Sets selected before loading, so page changes are recorded against this attachment. Only
        // the most recently saved attachment resumes at its saved page and offset; any other opens
        // on page 0 at offset 0.
        mViewModel.selected = attachment
        try {
            requireActivity().getSharedPreferences("global_preferences", Context.MODE_PRIVATE).let { preferences ->
                val openedFile = preferences.getString("LAST_OPENED_FILE", "")
                val openedOffset = preferences.getFloat("LAST_OPENED_OFFSET", 0f)
                val openedPage = preferences.getInt("LAST_OPENED_PAGE", 0)

                // open clicked file with saved offset and page from last opened attachment.
                if (attachment.uuid == openedFile) {
                    loadAttachment(attachment, openedOffset, openedPage)
                } else {
                    // open new file on first page
                    loadAttachment(attachment, 0f, 0)
                }
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            showMessage(getString(R.string.file_not_recognized))
        }
    }

    /**
     * Returns true only when editing is allowed, so the long press is consumed. The delete
     * question appears first, and its back button leads to the rename dialog.
     */
    override fun onAttachmentLongClick(attachment: Attachment): Boolean {
        val editable: Boolean = mViewModel.editable
        if (editable) {
            // open properties dialog
            val confirmDialog = ConfirmDialog(
                activity,
                getString(R.string.delete_attachment_question)
            )

            val renameDialog = InputDialog(
                activity,
                getString(R.string.rename_attachment_label),
                attachment.label,
                getString(R.string.rename_attachment_hint)
            )

            // update attachment label
            renameDialog.setListener { newName -> renameAttachment(attachment, renameDialog, newName) }

            // allow user to return to edit name
            confirmDialog.setPrimaryButton(getString(R.string.back)) { view: View ->
                backToRename(
                    confirmDialog, renameDialog, view
                )
            }

            // delete attachment
            confirmDialog.setSecondaryButton(getString(R.string.delete)) { view: View ->
                deleteAttachment(
                    attachment, confirmDialog, view
                )
            }
            confirmDialog.show()
            return true
        }
        return false
    }

    /**
     * Tablets use the full width and other devices 80%, for example 1000 becomes 800.
     */
    override fun calculateWidth(fullWidth: Int): Int {
        val isTablet: Boolean = context?.let { DeviceUtils.isTablet(it) } == true
        val factor = if (isTablet) 1f else .8f
        return (fullWidth * factor).toInt()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 100 with RESULT_OK and a URI are handled. The picked
        // content is copied to a local file. A copy without a ".pdf" name, checked ignoring case,
        // is logged and rejected before it reaches the view model.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data?.data != null) {
            val uri = data.data
            val context = requireContext()
            val file = FileHelper(context).copyUriToFile(
                uri, ".pdf", "application/pdf"
            )

            if (file != null && file.exists()) {
                if (!file.name.endsWith(".pdf", true)) {
                    AppLogger.logNonFatal(RuntimeException("Non pdf attachment ${file.name}"))
                    showMessage(getString(R.string.attachment_failed_format))
                    return
                }

                mViewModel.addAttachmentFile(context, file)
            } else {
                showMessage(getString(R.string.error_adding_attachment))
            }
        }
    }

    /**
     * Values in the saved state override the arguments. onSaveInstanceState stores only the id, so
     * after a restore the editable flag still comes from the arguments. With no id the dialog
     * dismisses itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var inspectionId: Long? = null
        var isEditable: Boolean? = null

        arguments?.let { args ->
            if (args[INSPECTION_ID_KEY] != null) {
                inspectionId = args.getLong(INSPECTION_ID_KEY)
            }
            if (args[IS_EDITABLE_KEY] != null) {
                isEditable = args.getBoolean(IS_EDITABLE_KEY)
            }
        }

        savedInstanceState?.let { args ->
            if (args[INSPECTION_ID_KEY] != null) {
                inspectionId = args.getLong(INSPECTION_ID_KEY)
            }
            if (args[IS_EDITABLE_KEY] != null) {
                isEditable = args.getBoolean(IS_EDITABLE_KEY)
            }
        }

        inspectionId?.let { id ->
            mViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return AttachmentsViewModel(id, isEditable == true) as T
                }
            })[AttachmentsViewModel::class.java]
        } ?: run {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature is requested before inflating so the dialog shows no system title
        // bar.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = PdfViewBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The opened flag is removed only when nothing is selected, so closing the viewer first stops
     * the next list update from reopening the file. The page and offset keys are kept.
     */
    override fun onPause() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        if (mViewModel.selected == null) {
            requireActivity().getSharedPreferences("global_preferences", Context.MODE_PRIVATE).edit(commit = false) {
                remove("ATTACHMENT_OPENED")
            }
        }
        super.onPause()
    }

    override fun onResume() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onResume()
        // The inspection may be null; its type and uuid are then sent as null to the screen view
        // event.
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(), "DisplayAttachment", inspection?.inspectionType?.type, inspection?.uuid
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the id is saved; the editable flag is restored from the arguments.
        outState.putLong(INSPECTION_ID_KEY, mViewModel.inspectionId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        dialog?.window?.attributes?.windowAnimations = R.style.FormSlideAnimation
        // The accent color must be read before setupButtons builds the button color list. The
        // observers use viewLifecycleOwner so they stop when the view is destroyed.
        accentColor = InspectionPreferences.getCurrentColor(requireContext())
        mViewModel.attachments.observe(viewLifecycleOwner) { list -> onAttachmentsLoaded(list) }
        mViewModel.importError.observe(viewLifecycleOwner) { result -> onAttachmentError(result) }
        mViewModel.importedAttachment.observe(viewLifecycleOwner) { result -> onValidationResult(result) }

        requireBinding.toolbar.setTitle(R.string.viewer_attachment)

        setupViews()
        setupButtons()
    }

    companion object {
        private const val INSPECTION_ID_KEY = "INSPECTION_ID_KEY"
        private const val IS_EDITABLE_KEY = "IS_EDITABLE_KEY"

        /**
         * Both values go into the arguments bundle, which onCreate reads back to build the view
         * model.
         */
        fun newInstance(inspectionId: Long, isEditable: Boolean): DisplayAttachmentFragment {
            val fragment = DisplayAttachmentFragment()
            val args = Bundle()
            args.putLong(INSPECTION_ID_KEY, inspectionId)
            args.putBoolean(IS_EDITABLE_KEY, isEditable)
            fragment.arguments = args
            return fragment
        }
    }
}
