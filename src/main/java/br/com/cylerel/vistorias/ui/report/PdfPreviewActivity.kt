/*
 * Displays a generated PDF report for one inspection and lets the user email, save or share it.
 * onCreate reads the inspection id, file path and email text from the launching Intent (see
 * start), then setupViews renders the file and wires the buttons. The userHasTakenAction flag
 * records whether the user saved, shared or emailed the report, or whether export is not allowed
 * at all. onBackPressed reads this flag to decide whether to ask for confirmation before leaving.
 * The flag survives recreation through the saved instance state. Only one dialog is tracked at a
 * time, and it is dismissed in onPause.
 */
package br.com.cylerel.vistorias.ui.report

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.pdfview.PDFView
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.util.ExportShareHelper
import app.core.AppLogger
import pdf.PdfScrollHandle
import java.io.File
import java.io.IOException

class PdfPreviewActivity : Activity() {
    /**
     * Defaults to -1 when the launching Intent lacks the extra, and no inspection is expected to
     * match that id.
     */
    private var inspectionId: Long = 0
    private var file: File? = null

    private var emailTitle: String? = null
    private var emailContent: String? = null

    /**
     * Once set to true, the back button exits directly instead of showing the confirmation dialog.
     */
    private var userHasTakenAction = false
    private var dialog: Dialog? = null

    /**
     * Calls the superclass's back handling directly, so the overridden onBackPressed and its
     * confirmation check are skipped.
     */
    private fun onExitConfirmed(di: DialogInterface, i: Int) {
        super.onBackPressed()
    }

    /**
     * Copies the PDF to a path made of the cache directory, the sanitized building id and the
     * inspection uuid. It then shows the returned path in a success dialog. A missing inspection
     * throws IllegalArgumentException, and only IOException from the file steps is turned into an
     * error dialog.
     */
    private fun saveToDownloads() {
        val inspection = InspectionDbRepository().getInspection(inspectionId)
            ?: throw IllegalArgumentException()
        val fileHelper = FileHelper(baseContext)
        val filename = inspection.building.getSanitizedId()
        val filePath = "${fileHelper.cacheDir}/${filename}_${inspection.uuid}"
        try {
            fileHelper.ensureDir(filePath)
            val savedPath = fileHelper.copyFile(filePath, file!!.absolutePath)

            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.apply {
                setTitle(getString(R.string.pdf_preview_save_report_success_title))
                setMessage(getString(R.string.pdf_preview_save_report_success_message, savedPath))
                setPositiveButton(R.string.button_ok, null)
            }
            dialog = builder.create()
            dialog?.show()

            // Set only after a successful copy, so a failed save still triggers the exit
            // confirmation later.
            userHasTakenAction = true
        } catch (e: IOException) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.apply {
                setTitle(getString(R.string.pdf_preview_save_report_error_title))
                setMessage(getString(R.string.pdf_preview_save_report_error_message, inspection.building.displayName, e.localizedMessage))
                setPositiveButton(R.string.button_ok, null)
            }
            dialog = builder.create()
            dialog?.show()
        }
    }

    private fun shareByEmail() {
        // Converts bytes to megabytes. For example, 15728640 bytes / 1024 / 1024 = 15.0, which is
        // then compared against the configured export limit.
        val fileSizeMino = file!!.length() / 1024f / 1024f
        if (fileSizeMino > ExportShareHelper.getExportMaxSize(baseContext)) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.apply {
                setTitle(getString(R.string.pdf_preview_share_report_limit_title))
                val fileSize = FileHelper.formatSize(file!!.length())
                val limitSize = "${ExportShareHelper.getExportMaxSize(baseContext).toInt()}MB"
                setMessage(getString(R.string.pdf_preview_share_report_limit_message, fileSize, limitSize))
                // The ignore button sends the oversized file anyway through sendEmailAnyway;
                // cancel leaves userHasTakenAction unchanged.
                setPositiveButton(R.string.pdf_preview_share_report_ignore, this@PdfPreviewActivity::sendEmailAnyway)
                setNegativeButton(R.string.button_cancel, null)
            }
            dialog = builder.create()
            dialog?.show()
        } else {
            ExportShareHelper.shareFile(
                this@PdfPreviewActivity,
                null,
                emailTitle,
                emailContent,
                file!!.absolutePath
            )
            userHasTakenAction = true
        }
    }

    /**
     * Matches the DialogInterface click-listener signature so it can be passed as a method
     * reference; both arguments are ignored.
     */
    private fun sendEmailAnyway(di: DialogInterface, i: Int) {
        ExportShareHelper.shareFile(
            this@PdfPreviewActivity,
            null,
            emailTitle,
            emailContent,
            file!!.absolutePath
        )
        userHasTakenAction = true
    }

    private fun setupViews() {
        // The zoom is configured in the load callback, once the page size is known, and every page
        // change shows a toast.
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        pdfView.fromFile(file)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(PdfScrollHandle(this))
            .onLoad { page -> this.configureZoom(pdfView, page) }
            .onPageChange { page, _ -> showPageToast(page) }
            .load()

        // Setup file info
        findViewById<TextView>(R.id.uiFileNameText).text = file!!.name
        val fileSize = FileHelper.formatSize(file!!.length())
        findViewById<TextView>(R.id.uiFileSizeText).text = String.format("(%1s)", fileSize)

        // Buttons
        findViewById<View>(R.id.uiBackButton).setOnClickListener(this::onBackButtonClick)
        val emailButton = findViewById<View>(R.id.uiEmailButton)
        val saveButton = findViewById<View>(R.id.uiSaveButton)
        val shareButton = findViewById<View>(R.id.uiShareButton)

        // Analytics failures, including a null inspection or a null type, are only logged so the
        // preview still opens.
        val inspection = InspectionDbRepository().getInspection(inspectionId)
        try {
            val uuid = inspection!!.uuid
            val type = inspection.inspectionType!!
            AnalyticsTracker.trackScreenView(this, "PdfPreview", uuid, type.type)
        } catch (e: java.lang.Exception) {
            AppLogger.logNonFatal(e)
        }

        // Unlike the analytics block above, a missing inspection here throws and stops setupViews.
        val template = inspection!!.resolveTemplate()
        if (template != null && template.isAllowedToExportReport()) {
            emailButton.setOnClickListener(this::onEmailClick)
            saveButton.setOnClickListener(this::onSaveClick)
            shareButton.setOnClickListener(this::onShareClick)

            emailButton.visibility = View.VISIBLE
            saveButton.visibility = View.VISIBLE
            shareButton.visibility = View.VISIBLE
        } else {
            // With export not allowed there is nothing for the user to do, so back exits without
            // asking.
            userHasTakenAction = true

            emailButton.visibility = View.GONE
            saveButton.visibility = View.GONE
            shareButton.visibility = View.GONE
        }
    }

    private fun configureZoom(pdfView: PDFView, page: Int) {
        try {
            // Landscape uses a fixed zoom. Portrait fits the page width; for example, a 1080 px
            // view and an optimal page width of 400 give 2.7.
            val defaultZoom: Float = if (pdfView.width > pdfView.height) {
                // Set zoom for landscape mode
                4.68f
            } else {
                // Fit the page width in portrait mode
                pdfView.width / pdfView.optimalPageWidth
            }
            // The default zoom also becomes the double-tap middle level. Any exception thrown
            // while zooming is logged, and the viewer's own zoom is kept.
            pdfView.setMinZoom(2.68f)
            pdfView.setMidZoom(defaultZoom)
            pdfView.setMaxZoom(7.0f)
            pdfView.zoomTo(defaultZoom)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    private fun showPageToast(page: Int) {
        // Page indexes start at 0, so the first page is shown as page 1.
        Toast.makeText(
            this@PdfPreviewActivity,
            getString(R.string.pdf_review_current_page, page + 1),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    private fun onEmailClick(view: View) {
        shareByEmail()
    }

    private fun onSaveClick(view: View) {
        saveToDownloads()
    }

    private fun onShareClick(view: View) {
        shareFile()
    }

    private fun shareFile() {
        ExportShareHelper.sharePdfFile(this@PdfPreviewActivity, file)
        userHasTakenAction = true
    }

    /**
     * Shows the confirmation only if the user has not yet emailed, saved or shared the report, or
     * has no export option.
     */
    override fun onBackPressed() {
        if (!userHasTakenAction) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.apply {
                setTitle(getString(R.string.pdf_review_share_title))
                setMessage(getString(R.string.pdf_review_share_message))
                setPositiveButton(R.string.pdf_review_share_positive, this@PdfPreviewActivity::onExitConfirmed)
                setNegativeButton(R.string.button_cancel, null)
            }
            dialog = builder.create()
            dialog?.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_pdf_review)

        intent?.let { intent ->
            inspectionId = intent.getLongExtra(INSPECTION_ID_KEY, -1)
            // The file path is required, and the activity throws during creation if the extra is
            // missing.
            val filePath = intent.getStringExtra(FILE_PATH_KEY)!!
            file = File(filePath)

            emailTitle = intent.getStringExtra(EMAIL_TITLE_KEY)
            emailContent = intent.getStringExtra(EMAIL_CONTENT_KEY)
        }

        // Restores the flag after recreation so a completed action is not forgotten.
        savedInstanceState?.let { bundle ->
            userHasTakenAction = bundle.getBoolean(USER_HAS_TAKE_AN_ACTION_KEY)
        }

        setupViews()
    }

    override fun onPause() {
        // Dismisses any showing dialog so none stays attached to the window once the activity is
        // paused.
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(USER_HAS_TAKE_AN_ACTION_KEY, userHasTakenAction)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val INSPECTION_ID_KEY = "INSPECTION_ID_KEY"
        private const val FILE_PATH_KEY = "FILE_PATH_KEY"
        private const val EMAIL_TITLE_KEY = "EMAIL_TITLE_KEY"
        private const val EMAIL_CONTENT_KEY = "EMAIL_CONTENT_KEY"
        private const val USER_HAS_TAKE_AN_ACTION_KEY = "USER_HAS_TAKE_AN_ACTION_KEY"

        /**
         * The only entry point that fills every extra onCreate reads; emailTitle and emailContent
         * may be null.
         */
        fun start(activity: Activity, inspectionId: Long, file: File, emailTitle: String?, emailContent: String?) {
            val intent = Intent(activity, PdfPreviewActivity::class.java)
                .putExtra(INSPECTION_ID_KEY, inspectionId)
                .putExtra(FILE_PATH_KEY, file.absolutePath)
                .putExtra(EMAIL_TITLE_KEY, emailTitle)
                .putExtra(EMAIL_CONTENT_KEY, emailContent)
            activity.startActivity(intent)
        }
    }
}
