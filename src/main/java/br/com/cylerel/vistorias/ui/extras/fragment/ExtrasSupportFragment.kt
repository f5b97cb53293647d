/*
 * Shows a support screen that zips the app's databases or its photo folder and passes the archive
 * to a share flow, with both export buttons locked until a code is entered. onViewCreated must run
 * before any click: it sets the share title from the server base URL, creates the FileHelper,
 * disables both exports and wires the three buttons. The database export runs straight through on
 * the calling thread. The photo export zips on a background thread, then returns to the UI thread
 * to close the loading dialog and share the file.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.server.VistoriaServer
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.util.ExportShareHelper
import app.analytics.AnalyticsTracker
import app.binding.EditInputBinding
import androidx.core.os.bundleOf
import views.ViewVisibility
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExtrasSupportFragment : BaseExtrasFragment() {
    private var _binding: EditInputBinding? = null
    private var exportManager: FileHelper? = null
    private var supportTitle: String? = null

    /**
     * Throws IllegalStateException when read while _binding is null, that is, before onCreateView
     * or after onDestroy.
     */
    private val binding: EditInputBinding
        get() = checkNotNull(_binding)

    override val topBarView: TopBarView
        get() = binding.topBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("extras_menu_support_open")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EditInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasSupport")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val baseUrl: String = VistoriaServer.getBaseUrl(requireContext())
        // The title is picked once per view: the "ready" string when the base URL contains this
        // host string, otherwise the default one. Both export paths reuse it.
        supportTitle = if (baseUrl.contains("mainserver.example")) {
            activity?.getString(R.string.support_export_title_ready)
        } else {
            activity?.getString(R.string.support_export_title)
        }

        exportManager = FileHelper(this.activity)
        // The exports are disabled again every time the view is recreated, so each new view needs
        // the code entered again.
        binding.secondaryButton.isEnabled = false
        binding.primaryButton.isEnabled = false
        binding.secondaryButton.setOnClickListener { view: View ->
            this.onPhotosClick(
                view
            )
        }
        binding.primaryButton.setOnClickListener { view: View ->
            this.onDatabaseClick(
                view
            )
        }
        binding.tertiaryButton.setOnClickListener { view: View ->
            this.onUnlockClick(
                view
            )
        }
    }

    private fun exportDatabase() {
        // The cache is cleared before zipping. If zipDatabases returns null, nothing is logged,
        // renamed or shared.
        exportManager?.deleteOldCache()
        val databases: File? = exportManager?.zipDatabases()
        if (databases != null) {
            AnalyticsTracker.logEvent("support_database_export", bundleOf("source" to "user_action"))
            // The pattern gives day, month, four-digit year, an underscore, then 24-hour hours,
            // minutes and seconds, so the name has no spaces or colons and differs for exports
            // made a second apart.
            val format = SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US)
            val zipFile: File = File(
                databases.parent, String.format(
                    "Databases_%s.zip",
                    format.format(Date())
                )
            )
            // The result of renameTo is not checked. The exists checks below share the renamed
            // file if it is there, otherwise the original archive, and nothing if neither exists.
            databases.renameTo(zipFile)
            val subject: String? = activity?.getString(R.string.support_mail_subject_extra)
            val message: String? =
                activity?.getString(R.string.support_message_extra)
            if (zipFile.exists()) {
                ExportShareHelper.shareFile(
                    requireActivity(),
                    supportTitle,
                    subject,
                    message,
                    zipFile.absolutePath,
                    false
                )
            } else if (databases.exists()) {
                ExportShareHelper.shareFile(
                    requireActivity(),
                    supportTitle,
                    subject,
                    message,
                    databases.absolutePath,
                    false
                )
            }
        }
    }

    private fun exportPhotos() {
        AnalyticsTracker.logEvent("support_photos_export")
        // This name has only minute precision, so two photo exports in the same minute use the
        // same path.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US)
        val zipFilePath: String = exportManager?.getStorageRoot()
            .toString() + String.format("/Suporte-Fotos-%s.zip", dateFormat.format(Date()))
        val zipFile = File(zipFilePath)
        val dialog = LoadingDialog.showInFragment(
            this,
            getString(R.string.waitScreenTitle),
            getString(R.string.waitScreenMessage),
            R.drawable.ic_cloud_upload
        )
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    // The whole root directory is zipped into the archive at the canonical path,
                    // off the UI thread so the loading dialog can stay on screen.
                    exportManager?.zipFile(exportManager?.getRootDir(), zipFile.canonicalPath, null)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    // The partial archive is removed so that finishPhotosExport finds no file and
                    // shares nothing after a failed zip.
                    zipFile.delete()
                } finally {
                    // The finally block hands back to the UI thread after both success and
                    // IOException, but only while the fragment still has an activity.
                    activity?.runOnUiThread { finishPhotosExport(dialog, zipFile) }
                }
            }
        }
        thread.start()
    }

    private fun finishPhotosExport(dialog: LoadingDialog, zipFile: File) {
        dialog.dismiss()
        if (zipFile.exists()) {
            val subject: String? = activity?.getString(R.string.support_mail_subject_photos)
            val message: String? = activity?.getString(R.string.support_message_photos)
            // The size is in mebibytes, for example 5,242,880 bytes / 1,048,576 = 5.0.
            val zipFileSize = File(zipFile.absolutePath).length() / (1024f * 1024f)
            ExportShareHelper.shareFileWithSize(
                requireActivity(),
                supportTitle,
                subject,
                message,
                zipFile.absolutePath,
                false,
                zipFileSize
            )
        }
    }

    private fun onPhotosClick(view: View) {
        exportPhotos()
    }

    private fun onDatabaseClick(view: View) {
        exportDatabase()
    }

    // The export buttons stay disabled until the support unlock code is entered.
    private fun onUnlockClick(view: View) {
        val unlock: Editable? = binding.inputField.text
        // The field text is compared as a string with a fixed code. A match enables both exports
        // and shows the footer. Any other text clears the field and shows an error.
        if (unlock.toString() == "0071") {
            binding.secondaryButton.isEnabled = true
            binding.primaryButton.isEnabled = true
            ViewVisibility.show(binding.footerLayout)
        } else {
            binding.inputField.setText("")
            binding.inputField.error = getString(R.string.unlock_code_invalid)
        }
    }

    companion object
}
