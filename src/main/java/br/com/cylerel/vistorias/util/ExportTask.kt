/*
 * Runs an export of inspection files in the background, then gives the result to the user as a PDF
 * preview, a share action or a summary dialog. A subclass supplies beforeExport, performExport,
 * doExport and estimateSize. execute calls beforeExport on the main thread and performExport on
 * the IO dispatcher, then lets the progress dialog finish before completeExport picks the outcome
 * from exportDone. During the export, subclass code and the move helpers fill exportedFiles,
 * record failures through addError and advance the bar through publishProgress. Recorded errors
 * are listed in a dialog before the follow-up step, which runs only when at least one file was
 * exported.
 */
package br.com.cylerel.vistorias.util

import android.app.Dialog
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.AttachmentFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.VideoFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.ui.common.fragment.ProgressDialog
import br.com.cylerel.vistorias.ui.report.PdfPreviewActivity

import app.core.AppLogger

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ExportTask protected constructor(protected val activity: FragmentActivity, protected val inspections: List<Inspection>) {
    protected val storage: FileHelper = FileHelper(activity.baseContext)
    protected var sdCardEnabled: Boolean = storage.isStorageAvailable()
    protected val density: Float = ExportShareHelper.getExportMaxSize(activity.baseContext)
    /**
     * The progress dialog is requested at construction time, before execute runs, so building an
     * ExportTask already affects the activity.
     */
    protected val progressFragment: ProgressDialog? = ProgressDialog.showInActivity(
        this.activity, activity.getString(R.string.label_loading), "", R.drawable.default_loading_icon
    )
    /**
     * Holds the last error or result AlertDialog built here, so dismissDialogs can close it.
     */
    private var progressDialog: Dialog? = null
    /**
     * Set by addError when a photo or video file was missing; it wins over hasCorruptAttachments
     * when the error dialog picks its retry button.
     */
    private var hasCorruptPhotos = false
    private var hasCorruptAttachments = false
    /**
     * Passed unchanged to shareAttachments when the export is not a single PDF.
     */
    protected var progressWeight: Float = 0f
    protected var reportName: String? = null
    protected var reportTitle: String? = null
    protected var reportPath: String? = null
    /**
     * Set by execute to the scope the export coroutine was launched in.
     */
    protected var scope: CoroutineScope? = null
    var showProgress: Boolean = true
    /**
     * Maps each exported inspection to its output file path; its size decides whether any
     * follow-up step runs, and a single .pdf entry sends buildReport to the preview screen.
     */
    protected var exportedFiles: HashMap<Inspection, String> = HashMap()
    protected var destination: String = ""
    /** Where the last separator that appendInspectionName wrote into destination starts; -1 before a second name. */
    protected var lastSeparatorIndex: Int = -1
    protected var dialogsEnabled: Boolean = true
    protected var exportToSdCard: Boolean = false
    /**
     * Read once progress completes: true leads to buildReport (after any error dialog), false to
     * the plain result dialog.
     */
    protected var exportDone: Boolean = false
    /**
     * Progress amounts handed to publishProgress; each moved file advances the bar by
     * loadingWeight.
     */
    protected val loadingWeight: Float = 2f
    protected val saveWeight: Float = 4f
    protected val finishWeight: Float = 1f
    /**
     * Messages collected by addError and listed one per line in the error dialog.
     */
    private val errors: ArrayList<String> = ArrayList()

    init {
        // estimateSize is the subclass hook that sets how much each progress step is worth; it is
        // called here, while the base class is still being initialised.
        progressFragment!!.setPercentPerStep(estimateSize())
    }

    /** The final joined name always takes " e ", even when the last inspection in the list failed. */
    protected fun joinLastName() {
        // For example, destination "A, B, C" with lastSeparatorIndex 4 becomes "A, B e C"; the
        // startsWith check leaves the text alone when no ", " sits at that index, such as after
        // the replacement was already made.
        if (lastSeparatorIndex >= 0 && destination.startsWith(", ", lastSeparatorIndex)) {
            destination = destination.replaceRange(lastSeparatorIndex, lastSeparatorIndex + 2, " e ")
        }
    }

    private fun isInSdCardPath(temporaryPathFile: String?): Boolean {
        // True only when dataDir is known and appears anywhere inside the given path.
        return this.storage.dataDir?.let { temporaryPathFile!!.contains(it) } == true
    }

    /**
     * Switches to the main thread so performExport can report progress from the IO dispatcher; the
     * default weight is one step.
     */
    protected suspend fun publishProgress(weight: Float = 1f) {
        withContext(Dispatchers.Main) {
            progressFragment?.advanceProgress(weight)
        }
    }

    private fun showProgressThenFinish() {
        // completeExport runs only from the dialog's completion callback, so the result UI appears
        // after the bar has filled.
        progressFragment!!.completeProgress { this.completeExport() }
    }

    private fun completeExport() {
        if (exportDone) {
            generateReport()
        } else {
            confirmErrorsThen(Runnable { showExportResultDialog(this.exportedFiles) })
        }
        // confirmErrorsThen may defer its action until a dialog is dismissed, so temporary files
        // are cleared and old storage files deleted right after the dialogs are requested, not
        // after the user closes them.
        cleanupTemporary()
        closeStorage()
        AppLogger.logWarning("NK", "Exported successful")
    }

    private fun generateReport() {
        confirmErrorsThen(Runnable { buildReport() })
    }

    private fun buildReport() {
        // Se ainda não tem nome de laudo e tem apenas um, pega o nome do laudo.
        if (reportTitle == null || reportTitle!!.isEmpty()) {
            reportTitle = if (exportedFiles.size == 1) {
                InspectionType.describeInspection(this.activity, exportedFiles.keys.iterator().next())
            } else {
                // With several exported files the generic attachments title is used, or its
                // vehicle-output variant when the first inspection in the list has type saida.
                activity.getString(
                    if (inspections.isNotEmpty() && inspections[0].inspectionType == InspectionType.saida)
                        R.string.attachments_output_vehicle
                    else
                        R.string.attachments
                )
            }
        }
        // reportPath is rewritten with a summary of exportedFiles before either branch below uses
        // it.
        reportPath =
            ExportShareHelper.appendAttachmentSummary(activity.baseContext, reportPath, exportedFiles)
        // Exactly one exported .pdf opens the preview screen for that inspection; anything else
        // goes to the share flow with every exported path.
        if (hasSinglePdf()) {
            val inspection = exportedFiles.keys.iterator().next()
            val filePath = exportedFiles[inspection]!!
            PdfPreviewActivity.start(
                activity,
                inspection.id,
                File(filePath),
                reportTitle,
                reportPath
            )
        } else {
            ExportShareHelper.shareAttachments(
                activity,
                reportName,
                reportTitle,
                reportPath,
                exportedFiles.values,
                false,
                progressWeight
            )
        }
    }

    /**
     * continueBlock runs only when exportedFiles is non-empty; with errors it waits for the error
     * dialog to be dismissed, and with no errors and no files nothing is shown at all.
     */
    private fun confirmErrorsThen(continueBlock: Runnable) {
        if (!errors.isEmpty()) {
            showErrorsDialog { _: DialogInterface? ->
                if (exportedFiles.size > 0) {
                    continueBlock.run()
                }
            }
        } else if (exportedFiles.size > 0) {
            continueBlock.run()
        }
    }

    private fun showErrorsDialog(onDismiss: DialogInterface.OnDismissListener) {
        // When the activity is finishing no dialog is created, so the dismiss listener never fires
        // and the continuation from confirmErrorsThen does not run.
        if (!this.activity.isFinishing) {
            val builder = AlertDialog.Builder(this.activity, R.style.AppTheme_AlertDialog)
            builder.setTitle("Erros de leitura/escrita em disco")
            var errorString = "Ocorreram os seguintes erros:\n\n"
            for (errorMessage in errors) {
                errorString += " - $errorMessage\n"
            }
            builder.setMessage(errorString)
            builder.setPositiveButton(R.string.ok, null)

            // Only one retry button is offered, and it restarts the export through doExport.
            if (this.hasCorruptPhotos) {
                builder.setNegativeButton("Tentar exportar com fotos corrompidas") { _: DialogInterface?, _: Int -> doExport() }
            } else if (this.hasCorruptAttachments) {
                builder.setNegativeButton("Tentar exportar com anexos corrompidos") { _: DialogInterface?, _: Int -> doExport() }
            }

            progressDialog = builder.create()
            progressDialog?.show()

            // The listener also fires when either button closes the dialog, so a retry through
            // doExport is followed by the continuation if files were already exported.
            progressDialog?.setOnDismissListener(onDismiss)
        }
    }

    private fun showExportResultDialog(files: HashMap<Inspection, String>) {
        if (!this.activity.isFinishing) {
            val builder = AlertDialog.Builder(this.activity, R.style.AppTheme_AlertDialog)
            // The title follows the plural quantity of files.size; every message shows density
            // truncated to an integer.
            builder.setTitle(
                this.activity.resources
                    .getQuantityString(R.plurals.dialog_photo_export_success_title, files.size)
            )

            val destinationFolder = storage.cacheDir
            if (files.size == 1) {
                val inspection = files.keys.iterator().next()
                builder.setMessage(
                    this.activity.getString(
                        R.string.dialog_photo_inspection_export_success_msg, inspection.building.displayName, density.toInt(), destinationFolder
                    )
                )
            } else {
                // With several files, the message names the data directory as an extra location
                // only when exportToSdCard is set.
                if (exportToSdCard) {
                    builder.setMessage(
                        this.activity.getString(
                            R.string.dialog_photo_export_success_msg,
                            density.toInt(),
                            destinationFolder,
                            storage.dataDir
                        )
                    )
                } else {
                    builder.setMessage(
                        this.activity.getString(
                            R.string.dialog_photo_export_success_msg_no_sdcard,
                            density.toInt(),
                            destinationFolder
                        )
                    )
                }
            }

            builder.setPositiveButton(R.string.ok, null)

            progressDialog = builder.create()
            progressDialog?.show()
        }
    }

    private fun closeStorage() {
        storage.deleteOldStorageFiles()
    }

    private fun cleanupTemporary() {
        storage.clearDirectory()
    }

    abstract fun beforeExport()

    protected abstract fun doExport()

    abstract fun estimateSize(): Float

    abstract suspend fun performExport()

    /**
     * Cancellation is checked before and after the IO work, and each early exit clears the
     * temporary directory; a CancellationException from performExport is rethrown after cleanup so
     * the coroutine still ends as cancelled.
     */
    fun execute(scope: CoroutineScope): Job {
        this.scope = scope
        return scope.launch(Dispatchers.Main) {
            beforeExport()

            if (!isActive) {
                cleanupTemporary()
                return@launch
            }

            try {
                withContext(Dispatchers.IO) { performExport() }
            } catch (e: CancellationException) {
                cleanupTemporary()
                throw e
            }

            if (!isActive) {
                cleanupTemporary()
                return@launch
            }

            showProgressThenFinish()
        }
    }

    /**
     * Copies each file into the folder from buildDestinationPath and deletes the original; the map
     * is not updated, so it keeps the old paths.
     */
    protected suspend fun moveFilesToExternalStorage(files: HashMap<Inspection, String>) {
        for (inspection in files.keys) {
            val filePath = files[inspection]
            val temporaryPathFile = filePath
            val destinyPath = buildDestinationPath(temporaryPathFile, inspection)
            try {
                // Faz a troca de pastas, movendo do temporário para o destino.
                storage.ensureDir(destinyPath)
                storage.copyFile(destinyPath, filePath)
                storage.deleteFile(filePath)
            } catch (e: IOException) {
                addError(
                    e, "Erro ao copiar para o cartão SD. Vistoria '${inspection.building.displayName}': ${e.localizedMessage}"
                )
                // Apaga o arquivo copiado no destino.
                val paths = filePath!!.split("/".toRegex()).toTypedArray()
                storage.deleteFile("$destinyPath/${paths[paths.size - 1]}")
                // Apaga o arquivo de origem.
                if (File(filePath).exists()) {
                    storage.deleteFile(filePath)
                }
            }
            // Progress advances by loadingWeight for each file, whether or not the copy worked.
            publishProgress(loadingWeight)
        }
    }

    protected suspend fun moveFilesToInternalStorage(files: HashMap<Inspection, String>) {
        // Unlike the external variant, this replaces exportedFiles with only the files that were
        // copied, each pointing at its new path; a failed inspection drops out of the result.
        val result = HashMap<Inspection, String>()
        for (inspection in files.keys) {
            val filePath = files[inspection]!!
            val name = File(filePath).name
            val folderName = inspection.building.getSanitizedId()
            // For example, folderName "X" and uuid "U" give "<storageRoot>/X_U".
            val destinyPath = "${storage.storageRoot}/${folderName}_${inspection.uuid}"
            try {
                storage.ensureDir(destinyPath)
                storage.copyFile(destinyPath, filePath)
                storage.deleteFile(filePath)
                result[inspection] = "$destinyPath/$name"
            } catch (e: IOException) {
                addError(
                    e,
                    "Erro ao copiar para o cartão SD. Vistoria '${inspection.building.displayName}': ${e.localizedMessage}"
                )
                // Apaga o arquivo copiado no destino.
                storage.deleteFile("$destinyPath/$name")
                // Apaga o arquivo de origem.
                if (File(filePath).exists()) {
                    storage.deleteFile(filePath)
                }
            }
            publishProgress(loadingWeight)
        }
        exportedFiles = result
    }

    private fun buildDestinationPath(
            temporaryPathFile: String?,
            inspection: Inspection
    ): String {
        val folderName = inspection.building.getSanitizedId()

        // The data-directory folder is used only when exportToSdCard is on and the temporary file
        // already lies under dataDir; otherwise the file goes to a per-inspection folder in
        // cacheDir.
        return if (exportToSdCard && isInSdCardPath(temporaryPathFile))
                "${storage.dataDir}/Vistorias/exportados/${folderName}_${inspection.uuid}"
            else
                "${storage.cacheDir}/${folderName}_${inspection.uuid}"
    }

    protected fun hasSinglePdf(): Boolean {
        if (exportedFiles.size == 1) {
            val inspection = exportedFiles.keys.iterator().next()
            val filePath = exportedFiles[inspection]!!
            // The ".pdf" check is case-sensitive, so "report.PDF" does not count.
            return filePath.endsWith(".pdf")
        }
        return false
    }

    protected fun addError(e: Exception?, error: String) {
        // Every message is kept; only the photo, video and attachment not-found exceptions also
        // set the flags that add a retry button, while null or other exceptions just add the
        // message.
        errors.add(error)
        if (e is PhotoFileNotFoundException || e is VideoFileNotFoundException) {
            hasCorruptPhotos = true
        } else if (e is AttachmentFileNotFoundException) {
            hasCorruptAttachments = true
        }
    }

    protected fun totalSizeMb(attachments: Collection<String>): Float {
        var totalSize = 0f
        for (file in attachments) {
            // Sizes are summed in megabytes as a float; for example 3,145,728 bytes adds 3.0, and
            // a missing file adds 0 because File.length returns 0 for it.
            totalSize += File(file).length() / (1024 * 1024).toFloat()
        }
        return totalSize
    }

    fun dismissDialogs() {
        // Either dialog may be absent or already closed; each one is dismissed only while it is
        // still showing.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (progressFragment != null && progressFragment.isVisible) {
            progressFragment.dismiss()
        }
    }

    companion object
}
