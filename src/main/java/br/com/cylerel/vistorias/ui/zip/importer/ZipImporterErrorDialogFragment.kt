/*
 * Shows a non-cancelable alert that explains why a ZIP import failed and sends the user's choice
 * back to the host activity. show() packs the file name and path, error code, current import
 * options, photo counts and inspection type name into the fragment arguments. onCreateDialog reads
 * them back, builds the message from the error code and picks the buttons. Each button clones the
 * incoming option set, adds one option, and passes it with the zip path to the listener captured
 * in onAttach, which must be the host activity.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.cylerel.vistorias.R
import java.io.File
import java.util.EnumSet

class ZipImporterErrorDialogFragment : DialogFragment()
{
    /**
     * Receives the final option set; zinsFile is the absolute zip path read from the arguments.
     */
    interface OnDialogDismissListener
    {
        fun onImportOptionsSelected(importOptions: EnumSet<ImportOptions>, zinsFile: String)
    }

    /**
     * Set in onAttach, which runs before onCreateDialog, so the button callbacks reach the host
     * activity.
     */
    private var listener: OnDialogDismissListener? = null
    private var zipName: String? = null
    private var zipPath: String? = null
    /**
     * Stays -1 only when there is no arguments bundle; no branch of buildErrorMessage matches it,
     * so the message is null.
     */
    private var errorCode: Int = -1
    private lateinit var importOption: EnumSet<ImportOptions>
    private var corruptedPhotosCount: Int? = -1
    private var photosCount: Int? = -1
    private var inspectionTypeName: String? = null

    /**
     * Maps each error code to a localized string that embeds the file name. Code 6 picks a plural
     * by the corrupted count, so 3 corrupted of 20 photos passes (fileName, 3, 20) as format
     * arguments. Code 12 also passes the inspection type name, or an empty string. Any other code
     * returns null, and the dialog then shows no message.
     */
    private fun buildErrorMessage(errorCode: Int, fileName: String?, corruptedPhotosCount: Int?, photosCount: Int?): String?
    {
        return when(errorCode)
        {
            0   -> getString(R.string.zip_error_import_failed, fileName)
            1   -> getString(R.string.zip_error_unknown, fileName)
            2   -> getString(R.string.zip_error_inspection_exists, fileName)
            3   -> getString(R.string.zip_error_unsupported_format, fileName)
            4   -> getString(R.string.zip_error_update_app, fileName)
            5   -> getString(R.string.zip_error_exit_inspection, fileName)
            // The non-null assertion can fail only without an arguments bundle, because getInt on
            // a present bundle always returns a number.
            6   -> resources.getQuantityString(R.plurals.error_corrupted_photos, corruptedPhotosCount!!, fileName, corruptedPhotosCount, photosCount)
            7   -> getString(R.string.zip_error_template_exists, fileName)
            8   -> getString(R.string.zip_error_entry_inspection, fileName)
            9   -> getString(R.string.zip_error_zint_template_exists, fileName)
            10  -> getString(R.string.zip_error_zint_inspection_exists, fileName)
            11  -> getString(R.string.zip_error_template_not_found, fileName)
            12  -> getString(R.string.error_import_not_allowed, fileName, inspectionTypeName ?: "")
            100 -> getString(R.string.zip_error_import_not_allowed, fileName)
            else -> null
        }
    }

    /**
     * Positive action for codes 7 and 9. Cloning leaves the set read from the arguments unchanged.
     */
    private val importAnywayTemplate = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
        val options = importOption.clone()
        options.add(ImportOptions.IMPORT_DUPLICATE_TEMPLATE_ANYWAY)
        listener?.onImportOptionsSelected(options, zipPath!!)
    }
    /**
     * Used for codes 2, 6 and 10. Codes 2 and 10 add the duplicate option and code 6 adds the
     * corrupt option; any other code sends the clone unchanged.
     */
    private val importAnywayInspection = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
        val options = importOption.clone()
        if(errorCode == 2 || errorCode == 10)
            options.add(ImportOptions.IMPORT_DUPLICATE_INSPECTION_ANYWAY)
        else if(errorCode == 6)
            options.add(ImportOptions.IMPORT_CORRUPT_INSPECTION_ANYWAY)
        listener?.onImportOptionsSelected(options, zipPath!!)
    }
    /**
     * Paired with the import-anyway buttons.
     */
    private val cancelImport = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
        val options = importOption.clone()
        options.add(ImportOptions.CANCEL)
        listener?.onImportOptionsSelected(options, zipPath!!)
    }
    private val deleteZip = DialogInterface.OnClickListener {_: DialogInterface, _: Int ->
        val options = importOption.clone()
        options.add(ImportOptions.DELETE)
        listener?.onImportOptionsSelected(options, zipPath!!)
    }
    /**
     * Paired with the delete button; it sends the same CANCEL option as cancelImport.
     */
    private val cancelImportFromNegative = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
        val options = importOption.clone()
        options.add(ImportOptions.CANCEL)
        listener?.onImportOptionsSelected(options, zipPath!!)
    }

    /**
     * Throws AssertionError when the options are missing or not an EnumSet, so show() must always
     * supply them. The cast does not check the element type.
     */
    private fun readArguments(bundle: Bundle?)
    {
        this.zipName = bundle?.getString(ZIP_NAME_KEY)
        this.zipPath = bundle?.getString(ZIP_PATH_KEY)
        // On a present bundle, a missing key gives 0, which selects the import-failed message.
        this.errorCode = bundle?.getInt(ZIP_ERROR_CODE_KEY) ?: -1
        val serializable = bundle?.getSerializable(ZIP_IMPORT_OPTIONS_KEY)
        val options = if(serializable is EnumSet<*>)
            serializable as EnumSet<ImportOptions>
        else null
        if(options == null)
            throw AssertionError()
        this.importOption = options
        this.corruptedPhotosCount = bundle?.getInt(CORRUPTED_PHOTOS_COUNT_KEY)
        this.photosCount = bundle?.getInt(PHOTOS_COUNT_KEY)
        this.inspectionTypeName = bundle?.getString(INSPECTION_TYPE_KEY)
    }

    override fun onCreateDialog( savedInstanceState:Bundle? ):Dialog
    {
        readArguments(arguments)

        val errorMessage = buildErrorMessage(errorCode, zipName, corruptedPhotosCount, photosCount)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.context_zips_import_title))
                .setMessage(errorMessage)
        // Cancel is the negative button in both layouts below.
        val cancelString = getString(R.string.button_cancel)
        // add a button
        if(errorCode == 2 ||
           errorCode == 7 ||
           errorCode == 6 ||
           errorCode == 9 ||
           errorCode == 10)
        {
            // Codes 7 and 9 get an install button and codes 2, 6 and 10 get import-anyway.
            if(errorCode == 9 || errorCode == 7)
                builder.setPositiveButton(getString(R.string.button_install), importAnywayTemplate)
            else builder.setPositiveButton(getString(R.string.zip_import_anyway), importAnywayInspection)
            builder.setNegativeButton(cancelString, cancelImport)
        }
        else
        {
            // Every other code has no positive button and offers only delete or cancel.
            builder.setNeutralButton(getString(R.string.text_delete), deleteZip)
            builder.setNegativeButton(cancelString, cancelImportFromNegative)
        }
        return builder.create()
    }

    /**
     * Only the activity is checked, so a parent fragment that implements the interface is not
     * accepted.
     */
    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Verify that the host Activity implements the OnDialogDismissListener interface
        if (activity !is OnDialogDismissListener)
            throw ClassCastException("$activity must implement OnDialogDismissListener")
        this.listener = activity as OnDialogDismissListener
    }

    companion object
    {
        private const val ZIP_NAME_KEY = "ZIP_NAME_KEY"
        private const val ZIP_PATH_KEY = "ZIP_PATH_KEY"
        private const val ZIP_ERROR_CODE_KEY = "ZIP_ERROR_CODE_KEY"
        private const val ZIP_IMPORT_OPTIONS_KEY = "ZIP_IMPORT_OPTIONS_KEY"
        private const val CORRUPTED_PHOTOS_COUNT_KEY = "CORRUPTED_PHOTOS_COUNT_KEY"
        private const val PHOTOS_COUNT_KEY = "PHOTOS_COUNT_KEY"
        private const val INSPECTION_TYPE_KEY = "INSPECTION_TYPE_KEY"

        // Dialog entry point for callers; the photo counts matter only for code 6.
        fun show(	zinsFile: File,
                     zinsErrorCode: Int,
                     importOptions: EnumSet<ImportOptions>,
                     corruptedPhotosCount: Int,
                     totalPhotosCount: Int,
                     inspectionTypeName: String?,
                     fragmentManager: FragmentManager)
        {
            val errorDialog = ZipImporterErrorDialogFragment()
            val bundle = Bundle()
            bundle.putString(ZIP_NAME_KEY, zinsFile.name)
            bundle.putString(ZIP_PATH_KEY, zinsFile.absolutePath)
            bundle.putInt(ZIP_ERROR_CODE_KEY, zinsErrorCode)
            bundle.putSerializable(ZIP_IMPORT_OPTIONS_KEY, importOptions)
            bundle.putInt(CORRUPTED_PHOTOS_COUNT_KEY, corruptedPhotosCount)
            bundle.putInt(PHOTOS_COUNT_KEY, totalPhotosCount)
            bundle.putString(INSPECTION_TYPE_KEY, inspectionTypeName)
            errorDialog.arguments = bundle
            // Back and outside taps are ignored, so the dialog closes only through a button that
            // calls the listener.
            errorDialog.isCancelable = false
            // After state is saved, nothing is shown and the listener is never called.
            if(!fragmentManager.isStateSaved)
                errorDialog.show(fragmentManager, null /* tag */)
        }
    }
}
