/*
 * Shares exported inspection files through other apps and runs the export tasks that produce them.
 * shareAttachments queries the apps that accept multi-file sends, then opens one app, the system
 * share, or a chooser whose intents come from buildShareIntents. That chooser list is filtered by
 * isAllowedShareTarget against the size limit from getExportMaxSize, and every path builds its
 * intent in createEmailIntent, which wraps the files in FileProvider content URIs. PDFs follow a
 * separate single-file path with mail packages left out. startExportTask keeps the running task in
 * a shared field so that cancelExportTask can dismiss its dialogs later.
 */
package br.com.cylerel.vistorias.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.report.PdfDamagesExportTask
import br.com.cylerel.vistorias.ui.report.PdfInspectionsExportTask
import br.com.cylerel.vistorias.ui.zip.exporter.PhotosExportTask
import br.com.cylerel.vistorias.ui.zip.exporter.ZINSExportTask
import br.com.cylerel.vistorias.ui.zip.exporter.ZINTExportTask

import app.core.AppLogger
import device.DeviceUtils
import util.FileHasher

import java.io.File

object ExportShareHelper {

    /**
     * Holds only the most recent task; starting another export overwrites it.
     */
    private var currentExportTask: ExportTask? = null

    private fun createEmailIntent(
        context: Context, addressTo: String?,
        subjectContent: String?, bodyContent: String?,
        attachFiles: Collection<String>, startByApp: ResolveInfo?
    ): Intent? {
        var actionSend: Intent? = null
        try {
            actionSend = Intent("android.intent.action.SEND_MULTIPLE")
            addressTo?.let { address -> actionSend.putExtra("android.intent.extra.EMAIL", arrayOf(address)) }
            actionSend.putExtra("android.intent.extra.SUBJECT", subjectContent ?: "")
            actionSend.putExtra("android.intent.extra.TEXT", bodyContent ?: "")

            // With a target app, read access is granted explicitly to that one package; without
            // one, the URIs rely on the caller adding FLAG_GRANT_READ_URI_PERMISSION to the
            // intent.
            startByApp?.let { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                val grantUriPermission = grantAttachmentUris(context, attachFiles, packageName)
                actionSend.putParcelableArrayListExtra("android.intent.extra.STREAM", grantUriPermission)
                actionSend.setPackage(packageName)
            } ?: context.run {
                val otherApp = ArrayList<Uri>()
                attachFiles.forEach { filePath ->
                    val fileProvider = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(filePath))
                    otherApp.add(fileProvider)
                }
                actionSend.putParcelableArrayListExtra("android.intent.extra.STREAM", otherApp)
            }

            actionSend.type = "application/zins"
        } catch (e: Exception) {
            AppLogger.logStackTrace(e)
            actionSend = null
        }
        return actionSend
    }

    private fun createPdfIntent(fileUri: Uri, resolveInfo: ResolveInfo): Intent? {
        var actionSend: Intent? = null
        try {
            actionSend = Intent("android.intent.action.SEND")
            actionSend.putExtra("android.intent.extra.STREAM", fileUri)
            actionSend.type = "application/pdf"
            actionSend.setPackage(resolveInfo.activityInfo.packageName)
        } catch (e: Exception) {
            AppLogger.logStackTrace(e)
            actionSend = null
        }
        return actionSend
    }

    private fun grantAttachmentUris(
        context: Context, attachFiles: Collection<String>,
        emailAppPackage: String
    ): ArrayList<Uri> {
        val uris = ArrayList<Uri>()

        for (filePath in attachFiles) {
            val file = File(filePath)
            val uriForFile = context.run {
                val fileProvider = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
                // Permission is granted per URI to the chosen package before the intent is sent.
                grantUriPermission(emailAppPackage, fileProvider, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                fileProvider
            }
            uris.add(uriForFile)
        }

        return uris
    }

    /**
     * Returns the only entry when exactly one app handles the send, otherwise the first one marked
     * isDefault. A null or empty list, or several apps with no default among them, gives null, and
     * the caller then builds a chooser.
     */
    private fun findDefaultShareActivity(shareActivities: List<ResolveInfo>?): ResolveInfo? {
        shareActivities?.apply {
            if (size == 1) {
                return get(0)
            } else {
                forEach { appInfo ->
                    if (appInfo.isDefault) {
                        return appInfo
                    }
                }
            }
        }
        return null
    }

    private fun buildShareIntents(
        context: Context, addressTo: String?, subjectContent: String?,
        bodyContent: String?, attachFiles: Collection<String>,
        shareActivities: List<ResolveInfo>, isEmailAppOnly: Boolean, attachmentsSize: Float
    ): List<Intent?> {
        val intents = ArrayList<Intent?>()
        val exportMaxSize = getExportMaxSize(context)

        // Each app is checked by isAllowedShareTarget with a flag that is set when the attachments
        // exceed the stored limit; for example, a size of 30 against the default 25 sets it and
        // drops the email apps.
        shareActivities.forEach { appInfo ->
            val isAllowed = isAllowedShareTarget(context, appInfo, isEmailAppOnly, attachmentsSize > exportMaxSize)

            if (isAllowed) {
                // The docs package is always put first. A package containing "drive" goes second
                // when more than one intent already exists and is appended otherwise, so [A, B]
                // plus a drive app becomes [A, drive, B].
                if (appInfo.activityInfo.packageName.contains("com.google.android.apps.docs")) {
                    intents.add(0, createEmailIntent(context, addressTo, subjectContent, bodyContent, attachFiles, appInfo))
                } else if (appInfo.activityInfo.packageName.contains("drive")) {
                    if (intents.size > 1) {
                        intents.add(1, createEmailIntent(context, addressTo, subjectContent, bodyContent, attachFiles, appInfo))
                    } else {
                        intents.add(createEmailIntent(context, addressTo, subjectContent, bodyContent, attachFiles, appInfo))
                    }
                } else {
                    intents.add(createEmailIntent(context, addressTo, subjectContent, bodyContent, attachFiles, appInfo))
                }
            }
        }

        return intents
    }

    /**
     * Reads the limit stored under EXPORT_MAX_SIZE in the global preferences and falls back to 25
     * when nothing has been saved.
     */
    @JvmStatic
    fun getExportMaxSize(context: Context): Float {
        val preferences = context.run {
            getSharedPreferences("global_preferences", Context.MODE_PRIVATE)
        }
        val MAIL_SIZE = 25f
        return preferences.getFloat("EXPORT_MAX_SIZE", MAIL_SIZE)
    }

    private fun buildPdfIntents(fileUri: Uri, shareActivities: MutableList<ResolveInfo>): List<Intent?> {
        val intents = ArrayList<Intent?>()

        // Keeps every SEND target except those rejected by isNotGmailOrEmailApp, so the PDF
        // chooser omits the listed mail packages.
        shareActivities.forEach { appInfo ->
            if (isNotGmailOrEmailApp(appInfo)) {
                intents.add(createPdfIntent(fileUri, appInfo))
            }
        }

        return intents
    }

    private fun isAllowedShareTarget(context: Context, appInfo: ResolveInfo, isEmailAppOnly: Boolean, sizeGreaterThanEmail: Boolean): Boolean {
        val appPackageName = appInfo.activityInfo.packageName
        val packageManager = context.packageManager
        val sendToIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:some@emaildomain.com")
        }

        // Email apps are those that resolve a mailto SENDTO intent; a share target counts as one
        // when its package name contains such an app's package.
        val emailActivities = packageManager.queryIntentActivities(sendToIntent, 0)

        // Email apps are allowed only while the attachments fit the limit, and the fixed name
        // fragments only when isEmailAppOnly is false. An oversized email-only share therefore
        // allows nothing.
        if (!sizeGreaterThanEmail) {
            emailActivities.forEach { emailAppInfo ->
                if (appPackageName.contains(emailAppInfo.activityInfo.packageName)) {
                    return true
                }
            }
        }
        if (!isEmailAppOnly) {
            arrayOf("whats", "drive", "dropbox", "com.google.android.apps.docs").forEach {
                if (appPackageName.contains(it)) return true
            }
        }

        return false
    }

    private fun isNotGmailOrEmailApp(appInfo: ResolveInfo): Boolean {
        val appPackageName = appInfo.activityInfo.packageName
        // Matching is by substring, so any package whose name contains either fragment is
        // excluded.
        arrayOf("com.google.android.gm", "email").forEach {
            if (appPackageName.contains(it)) return false
        }
        return true
    }

    @JvmStatic
    fun renameWithChecksum(file: File): File {
        val originalName = file.name
        // The split happens at the first dot: "report.v1.zip" becomes "report_<hash>.v1.zip". A
        // name without a dot makes indexOf return -1, and substring then throws.
        val nameWithoutExtension = originalName.substring(0, originalName.indexOf("."))
        val extension = originalName.substring(originalName.indexOf("."))
        val hash = FileHasher.computeChecksum(file.absolutePath)
        val newName = "${nameWithoutExtension}_${hash}$extension"
        val parent = file.parent.toString()
        val newFile = File("${parent}/$newName")

        // A failed rename is only logged; the returned File still names the new path, which then
        // does not exist on disk.
        val renamed = file.renameTo(newFile)
        if (!renamed) {
            AppLogger.logCrash(RuntimeException("Unable to rename file from <${file.absolutePath}> to <${newFile.absolutePath}>"))
        }
        return newFile
    }

    /**
     * Wraps the single path in a list; attachmentsSize stays 0, so the size limit never excludes
     * email apps on this path.
     */
    @JvmStatic
    fun shareFile(activity: Activity, addressTo: String?, subject: String?, body: String?, attachFile: String, isEmailAppOnly: Boolean = true) {
        val attachFiles = ArrayList<String>().apply { add(attachFile) }
        shareAttachments(activity, addressTo, subject, body, attachFiles, isEmailAppOnly)
    }

    @JvmStatic
    fun shareFileWithSize(activity: Activity, addressTo: String?, subject: String?, body: String?, attachFile: String, isEmailAppOnly: Boolean, attachmentsSize: Float) {
        val attachFiles = ArrayList<String>().apply { add(attachFile) }
        shareAttachments(activity, addressTo, subject, body, attachFiles, isEmailAppOnly, attachmentsSize)
    }

    fun shareAttachments(activity: Activity, addressTo: String?, subject: String?,
                         body: String?, attachFiles: Collection<String>, isEmailAppOnly: Boolean,
                         attachmentsSize: Float = 0f) {
        val context = activity.baseContext

        try {
            val actionSend = Intent(Intent.ACTION_SEND_MULTIPLE)
            actionSend.type = "application/zins"
            // Only apps that accept a multi-file send of this type are candidates; the same query
            // result feeds both the default check and the chooser.
            val shareActivities = context.packageManager.queryIntentActivities(actionSend, 0)
            val defaultShareActivity = findDefaultShareActivity(shareActivities)

            // When there are no candidates, or DeviceUtils flags the device, an untargeted intent
            // with the read flag is started and the system picks the app.
            if (shareActivities.size == 0 || DeviceUtils.shouldUseSystemShare(context)) {
                val intent = createEmailIntent(context, addressTo, subject, body, attachFiles, null)
                intent?.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(intent)
            } else if (defaultShareActivity == null) {
                val intents = buildShareIntents(context, addressTo, subject, body, attachFiles, shareActivities, isEmailAppOnly, attachmentsSize).toMutableList()
                // The first allowed intent becomes the chooser's main target and the rest are
                // shown as extra initial intents. When none is allowed, removeAt(0) throws and the
                // catch below takes over.
                val share = Intent.createChooser(intents.removeAt(0), activity.getString(R.string.share_via))
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                share.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
                activity.startActivity(share)
            } else {
                val intent = createEmailIntent(context, addressTo, subject, body, attachFiles, defaultShareActivity)
                intent?.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            AppLogger.logStackTrace(e)

            // Fallback for any failure above: each attachment is copied to Downloads and one toast
            // per file reports it; errors here are only logged.
            try {
                val fileHelper = FileHelper(context)

                attachFiles.forEach { attach ->
                    val file = File(attach)
                    fileHelper.copyToDownloads(file)

                    Toast.makeText(activity, "${file.name} salvo na pasta downloads", Toast.LENGTH_SHORT).show()
                }
            } catch (fileException: Exception) {
                AppLogger.logStackTrace(fileException)
            }
        }
    }

    @JvmStatic
    fun sharePdfFile(activity: Activity, file: File?) {
        val context = activity.baseContext
        val fileType = "application/pdf"
        val contentPickIntent = Intent(Intent.ACTION_SEND) // Gather all apps
        contentPickIntent.type = fileType

        val shareActivities = context.packageManager.queryIntentActivities(contentPickIntent, 0)

        // A null file throws here. One content URI is shared by all targets, and read access to it
        // is granted to every app that answered the SEND query, including apps later filtered out.
        var pdfUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file!!)

        for (shareActivity in shareActivities) {
            val packageName = shareActivity.activityInfo.packageName
            context.grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val intents = buildPdfIntents(pdfUri, shareActivities).toMutableList()
        if (intents.isEmpty()) return

        // With no eligible app the method returns above without opening a chooser.
        val share = Intent.createChooser(intents.removeAt(0), context.getString(R.string.export_share_chooser_title))
        share.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(share)
    }

    fun exportInspections(activity: FragmentActivity, inspectionIds: LongArray, exportType: Int, exportOptions: Int) {
        startExportTask(activity, inspectionIds, null, exportType, exportOptions)
    }

    fun startExportTask(activity: FragmentActivity, inspectionIds: LongArray,
                        template: Template?, exportType: Int, exportOptions: Int) {
        val inspections = InspectionDbRepository().getInspectionsByIds(inspectionIds).toMutableList()

        // exportType selects the task: 1 ZINS, 2 photos, 3 inspection PDF, 4 damages PDF, 5
        // template-based ZINT. For the PDF types, exportOptions 1 turns detail off and 2 turns it
        // on; other values keep the task's default. Any other exportType leaves the previous task
        // in place and runs it again.
        currentExportTask = when (exportType) {
            1 -> ZINSExportTask(activity, inspections)
            2 -> PhotosExportTask(activity, inspections)
            3 ->
                PdfInspectionsExportTask(activity, inspections).apply {
                    when (exportOptions) {
                        1 -> setDetailed(false)
                        2 -> setDetailed(true)
                    }
                }
            4 ->
                PdfDamagesExportTask(activity, inspections).apply {
                    when (exportOptions) {
                        2 -> setDetailed(true)
                        1 -> setDetailed(false)
                    }
                }
            // The template is required only for this type; a null one throws here.
            5 -> ZINTExportTask(activity, inspections, template!!)
            else -> currentExportTask
        }

        // The task runs in the activity's lifecycleScope, which ties it to that activity's
        // lifetime.
        currentExportTask!!.execute(activity.lifecycleScope)
    }

    /**
     * Returns body unchanged, possibly null, when there are no attachments; otherwise a null body
     * becomes empty text before the summary is appended.
     */
    fun appendAttachmentSummary(context: Context, body: String?, attachments: HashMap<Inspection, String>): String? {
        var message = body

        if (attachments.isNotEmpty()) {
            if (message == null) message = ""

            // A single attachment uses the single-file template with its checksum. Several
            // attachments produce one entry per inspection, each a line break followed by the
            // title, a tab and the checksum, in the HashMap's iteration order.
            if (attachments.size == 1) {
                val next = attachments.entries.iterator().next()

                message += String.format(context.getString(R.string.email_share_attach_single_text),
                                         FileHasher.computeChecksum(next.value))
            } else {
                var listContent = ""

                for (inspection in attachments.keys) {
                    listContent += """
                        
                        ${InspectionType.buildTitle(context, inspection)}: ${'\t'}${FileHasher.computeChecksum(attachments[inspection])}
                        """.trimIndent()
                }

                message += String.format(context.getString(R.string.email_share_attach_text), listContent)
            }

        }

        return message
    }

    /**
     * Acts on the last task started; with none, nothing happens.
     */
    fun cancelExportTask() {
        currentExportTask?.dismissDialogs()
    }

    /**
     * Replaces the whole base name with uuid and keeps everything from the first dot, so "a.pdf"
     * with uuid u becomes "u.pdf". As in renameWithChecksum, a failed rename is only logged.
     */
    fun renameWithUuid(file: File, uuid: String): File {
        val originalName = file.name
        val extension = originalName.substring(originalName.indexOf("."))
        val newName = "${uuid}$extension"
        val parent = file.parent.toString()
        val newFile = File("${parent}/$newName")

        val renamed = file.renameTo(newFile)
        if (!renamed) {
            AppLogger.logCrash(RuntimeException("Unable to rename file from <${file.absolutePath}> to <${newFile.absolutePath}>"))
        }
        return newFile
    }

}
