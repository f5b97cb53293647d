/*
 * Runs zip imports through ImporterViewModel and reacts to its LiveData. It shows or updates a
 * loading dialog per file name, shows a toast on success, finishes when asked, shows an error
 * dialog with import choices, and opens the inspection hub when an import asks for it. Work starts
 * only after authorization, when the view model handles the launching intent. The error dialog's
 * choice comes back through onImportOptionsSelected, which resumes the queue, deletes the file or
 * re-imports it with the chosen options. A static pending-back flag makes back presses ask for
 * confirmation during an import.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import br.com.cylerel.vistorias.ui.zip.CustomZipFile.Type
import app.core.AppLogger
import java.io.File
import java.util.EnumSet
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImporterActivity : FragmentActivity(), ZipImporterErrorDialogFragment.OnDialogDismissListener {

    private val viewModel: ImporterViewModel by viewModels()
    private val commonHelper by lazy { FileHelper(this) }
    private var dialogFragment: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_importer)
        // Handlers ignore null or false values. The file-name, loading and error-info handlers
        // then clear their value in the view model, so a value LiveData delivers again to a new
        // observer, as after rotation, is not handled twice.
        viewModel.fileNameLiveData.observe(this) { onDialogMessage(it) }
        viewModel.loadingLiveData.observe(this) { onImportSucceeded(it) }
        viewModel.finishedEventLiveData.observe(this) { onFinishRequested(it) }
        viewModel.errorInfoEventLiveData.observe(this) { onZipReady(it) }
        viewModel.importDoneEventLiveData.observe(this) { onImportDone(it) }

        // Nothing is read from the intent until authorization is verified; onAuthorized then still
        // checks isAuthorized before handling it.
        AuthorizationHandler.verifyAuthorization(this) {
            onAuthorized()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground clears the pending-back flag, so a back press after returning
        // goes straight back without a confirmation.
        if (sPendingBack) {
            sPendingBack = false
        }
    }

    override fun onBackPressed() {
        // While the view model reports it cannot import, back presses are ignored entirely.
        if (!viewModel.canImport()) return
        if (!sPendingBack) {
            super.onBackPressed()
        } else {
            // With an import pending, back asks first. Confirming cancels the current import and
            // clears the flag before going back; declining only closes the dialog.
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.importer_stop_import_title))
                .setMessage(getString(R.string.importer_stop_import_message))
                .setPositiveButton(getString(R.string.importer_stop_import_title)) { _, _ ->
                    viewModel.cancelCurrentImport()
                    sPendingBack = false
                    super.onBackPressed()
                }
                .setNegativeButton(getString(R.string.common_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }

    }

    /**
     * CANCEL is checked before DELETE, so a set holding both only resumes the queue. DELETE hands
     * the file to deleteIfInStorage on a background dispatcher and resumes the queue without
     * waiting for the delete to finish.
     */
    override fun onImportOptionsSelected(options: EnumSet<ImportOptions>, zinsFile: String) {
        if (options.contains(ImportOptions.CANCEL)) {
            viewModel.continueImports()
            return
        }

        val fileToImport = File(zinsFile)
        if (options.contains(ImportOptions.DELETE)) {
            lifecycleScope.launch(Dispatchers.Default) {
                commonHelper.deleteIfInStorage(fileToImport)
            }
            viewModel.continueImports()
            return
        }

        if (fileToImport.isDirectory) {
            return
        }

        // The extension starts at the last dot, so "a.b.c" gives ".c". A name with no dot, or
        // one whose extension matches no Type, is dropped silently.
        val dotPos = fileToImport.name.lastIndexOf(".")
        val extension: String? = if (dotPos != -1) fileToImport.name.substring(dotPos) else null
        when(extension) {
            null -> return
            // The extension is compared with exact String equality, so its case must match as
            // well.
            Type.ZINS.extension -> {
                viewModel.importFile(CustomZipFile(Type.ZINS, fileToImport), options)
            }
            Type.ZT.extension -> {
                viewModel.importFile(CustomZipFile(Type.ZT, fileToImport), options)
            }
            Type.ZINT.extension -> {
                viewModel.importFile(CustomZipFile(Type.ZINT, fileToImport), options)
            }
        }
    }

    /**
     * A new loading dialog is shown when none exists or the last one is not visible; otherwise
     * only its subtitle changes, so consecutive files reuse one dialog.
     */
    private fun onDialogMessage(message: String?) {
        if (message != null) {
            val f = dialogFragment

            if (f == null || !f.isVisible) {
                dialogFragment = LoadingDialog.showInActivity(
                    this,
                    getString(R.string.loading_dialog_please_wait),
                    message,
                    R.drawable.ic_file_import
                )
            } else {
                f.setSubtitle(message)
            }
            viewModel.clearFileName()
        }
    }

    /**
     * Observes loadingLiveData; only true shows the success toast, and resetLoading then clears
     * that value.
     */
    private fun onImportSucceeded(canDisplayMessage: Boolean?) {
        if (canDisplayMessage == true) {
            Toast.makeText(this, R.string.importer_success, Toast.LENGTH_SHORT).show()
            viewModel.resetLoading()
        }
    }

    private fun onFinishRequested(doFinish: Boolean?) {
        if (doFinish == true) {
            finish()
        }
    }

    /**
     * Observes errorInfoEventLiveData and opens the error dialog with the file, code, options and
     * photo counts; the user's answer returns through onImportOptionsSelected.
     */
    private fun onZipReady(zipInfo: ImporterViewModel.ImportErrorInfo?) {
        if (zipInfo != null) {
            ZipImporterErrorDialogFragment.show(
                zipInfo.zinsFile,
                zipInfo.zinsErrorCode,
                zipInfo.importOptions,
                zipInfo.corruptedPhotosCount,
                zipInfo.totalPhotosCount,
                zipInfo.inspectionTypeName,
                supportFragmentManager
            )
            viewModel.clearErrorInfo()
        }
    }

    /**
     * Opens the hub for the id the view model reports as the last inspection; that id may be null.
     */
    private fun onImportDone(openRequested: Boolean?) {
        if (openRequested == true) {
            openInspection(viewModel.getLastInspectionId())
        }
    }

    private fun onAuthorized() {
        // authorizeDevice runs first with no callback, and the intent is handled only if
        // isAuthorized holds afterwards. Any exception from handling it is logged as non-fatal,
        // and the screen stays open.
        AuthorizationHandler.authorizeDevice(this, null)

        if (AuthorizationHandler.isAuthorized) {
            try {
                viewModel.handleIntent(intent)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    private fun openInspection(inspectionStringId: String?) {
        // An exception from launching the hub is logged; because finish() comes after the launch,
        // the activity then stays open.
        try {
            createInspectionCallable(inspectionStringId).call()
        } catch (e: Exception) {
            AppLogger.logStackTrace(e)
        }
    }

    private fun createInspectionCallable(inspectionStringId: String?): Callable<Void?> {
        return Callable { openInspectionHub(inspectionStringId) }
    }

    private fun openInspectionHub(inspectionStringId: String?): Void? {
        InspectionHubActivity.launchIntent(this, inspectionStringId)
        // Clearing the pending-back flag before finishing keeps a later instance of this screen
        // from asking for confirmation on back.
        sPendingBack = false
        finish()
        return null
    }

    /**
     * Both flags live in the companion, so every instance of this activity shares them and they
     * outlast any one instance. setPendingBack and setFinishing let other code change them.
     */
    companion object {
        // While set, a back press asks for confirmation before stopping the import.
        private var sPendingBack: Boolean = false
        private var sFinishing: Boolean = false

        val finishing: Boolean
            get() = sFinishing

        val pendingBack: Boolean
            get() = sPendingBack

        fun setPendingBack(value: Boolean) {
            sPendingBack = value
        }

        fun setFinishing(value: Boolean) {
            sFinishing = value
        }
    }
}
