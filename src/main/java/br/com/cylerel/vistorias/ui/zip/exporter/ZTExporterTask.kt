/*
 * Exports one template as a zip and shares it, or shows an error dialog, on behalf of a
 * `FragmentActivity`. `execute` shows a loading dialog on the main thread, runs `runExport` on
 * `Dispatchers.Default`, then calls `onExportFinished` back on the main thread. `exportTemplate`
 * builds the zip with `ZipExporter`, and `storeExportedFile` moves it into a per-template folder
 * under the storage root. Failures are collected in `errors` rather than thrown, except for
 * exception types outside IOException and JSONException. `onExportFinished` reads `errors` and
 * `exportedPaths` to choose between sharing and the error dialog, and then always clears storage.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.zip.ZipExporter
import br.com.cylerel.vistorias.util.ExportShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import org.json.JSONException
import util.TextNormalizer
import java.io.File
import java.io.IOException

class ZTExporterTask constructor(
        private val mActivity: FragmentActivity,
        private val mTemplate: Template
) {

    private var alertDialog: Dialog? = null
    private var progressDialog: LoadingDialog? = null
    private val storage = FileHelper(mActivity.applicationContext)
    /**
     * Together with `retryAllowed`, this limits `exportTemplate` to at most one retry.
     */
    private var firstAttempt: Boolean = true
    /**
     * The files handed to the share helper when the export finishes without errors.
     */
    private var exportedPaths: MutableList<String> = mutableListOf()
    private val errors: MutableList<String> = mutableListOf()
    /**
     * Read once at construction. If storage is unavailable at that point, no retry happens at all.
     */
    private var retryAllowed = storage.isStorageAvailable()

    private fun addError(error: String) {
        errors.add(error)
    }

    private fun releaseStorage() {
        storage.deleteOldStorageFiles()
    }

    private fun cleanupStorage() {
        storage.clearDirectory()
    }

    fun runExport() {
        storage.deleteOldCache()

        exportTemplate()
    }

    /**
     * On an IOException or JSONException the first attempt retries once, when allowed. A second
     * failure is recorded as a message and logged as non-fatal. Any other exception is rethrown
     * into the caller's coroutine.
     */
    private fun exportTemplate() {
        try {
            val zipPath = ZipExporter(mActivity, null).exportTemplate(mTemplate)
            storeExportedFile(zipPath)
        } catch (e: Exception) {
            when (e) {
                is IOException, is JSONException -> {
                    if (firstAttempt && retryAllowed) {
                        retryExport()
                    } else {
                        addError("Template '${mTemplate.name}': ${e.localizedMessage}")
                        AppLogger.logNonFatal(e)
                    }
                }
                else -> throw e
            }
        }
    }

    /**
     * Moves the temporary zip to `storageRoot/<sanitized name>_<identifier>/<zip name>`: it copies
     * the file, then deletes the temporary one. If an IOException occurs, it records a localized
     * error and removes both the partial copy and any leftover temporary file.
     */
    private fun storeExportedFile(temporaryFile: File) {

        val fileName = temporaryFile.name
        // The pattern matches characters that are unsafe in folder names, plus a leading dot.
        // Appending `identifier` keeps two templates whose sanitized names match from sharing a
        // folder.
        val innerFolder = TextNormalizer.stripPattern(mTemplate.name, "[/:*?<>|&,#$!+\\{}&\\[\\]\\\\'\"]|(^\\.)")
        val finalFolderPath = storage.storageRoot + "/" + innerFolder + "_" + mTemplate.identifier

        try {
            storage.ensureDir(finalFolderPath)
            storage.copyFile(finalFolderPath, temporaryFile.absolutePath)
            storage.deleteFile(temporaryFile.absolutePath)

            exportedPaths.add(finalFolderPath + "/" + fileName)

        } catch (e: IOException) {
            val message = mActivity.getString(br.com.cylerel.vistorias.R.string.message_zt_copy_to_download_error,
                    mTemplate.name, e.localizedMessage)
            addError(message)
            storage.deleteFile(finalFolderPath + "/" + fileName)

            if (temporaryFile.exists()) {
                storage.deleteFile(temporaryFile.absolutePath)
            }
        }
    }

    /**
     * Both flags are cleared before the recursive call, so a failure inside the retry goes to the
     * error branch instead of retrying again.
     */
    private fun retryExport() {
        firstAttempt = false
        retryAllowed = false
        exportTemplate()
    }

    private fun showErrorDialog() {

        // Returns early for a finishing activity, so no dialog is built against it. The collected
        // errors are then dropped without being shown.
        if (mActivity.isFinishing) return

        val message = StringBuilder(mActivity.getString(br.com.cylerel.vistorias.R.string.message_template_zt_dialog))
        errors.forEach { message.append(" - $it \n") }

        val builder = AlertDialog.Builder(mActivity, br.com.cylerel.vistorias.R.style.AppTheme_Inspection_AlertDialog)
        builder.setTitle(mActivity.getString(br.com.cylerel.vistorias.R.string.common_error))
        builder.setMessage(message.toString())
        builder.setPositiveButton(br.com.cylerel.vistorias.R.string.dialog_ok_button, null)

        val dialog = builder.create()
        this.alertDialog = dialog
        this.alertDialog?.show()
    }

    /**
     * The `isActive` checks come after the dialog and after the background export. A cancelled job
     * clears storage and skips `onExportFinished`, so neither sharing nor the error dialog
     * happens.
     */
    fun execute(scope: CoroutineScope): Job {

        return scope.launch(Dispatchers.Main) {
            showProgressDialog()

            if (!isActive) {
                cleanupStorage()
                return@launch
            }

            // Switching to `Dispatchers.Default` keeps zip building and file copying off the main
            // thread. Execution resumes on Main afterwards for the UI work.
            withContext(Dispatchers.Default) {
                runExport()
            }

            if (!isActive) {
                cleanupStorage()
                return@launch
            }

            onExportFinished()
        }
    }

    /**
     * Must run on the main thread, because it dismisses and shows dialogs and starts the share
     * flow. If any error was collected, nothing is shared, even when `exportedPaths` has entries.
     */
    fun onExportFinished() {
        progressDialog?.dismiss()

        if (errors.isNotEmpty()) {
            showErrorDialog()
        } else {

            ExportShareHelper.shareAttachments(
                    activity = mActivity,
                    addressTo = null,
                    subject = mActivity.getString(br.com.cylerel.vistorias.R.string.message_zt_exported_success, mTemplate.name),
                    body = mActivity.getString(br.com.cylerel.vistorias.R.string.message_zt_exported_success_description, mTemplate.name),
                    attachFiles = exportedPaths,
                    isEmailAppOnly = false
            )

            AppLogger.logWarning("NK", "ZT Exported successful")
        }

        // Runs on both the success and the error path, after the share helper has been handed
        // `exportedPaths`.
        cleanupStorage()
        releaseStorage()
    }


    fun showProgressDialog() {

        val dialogMessage = mActivity.getString(br.com.cylerel.vistorias.R.string.message_template_zt_export_start)
        progressDialog = LoadingDialog.showInActivity(mActivity, dialogMessage, mTemplate.name, br.com.cylerel.vistorias.R.drawable.ic_zt_export)
        AppLogger.logUserAction("Start export zt")

    }

}
