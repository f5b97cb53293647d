/*
 * Exports inspections bundled with a given template, writing one archive per inspection through
 * ZipExporter after stamping each inspection with the template's identifier. performExport exports
 * in list order and sets the report title from how many files were produced. It then compares
 * their total megabytes with density. At or below that limit it builds the summary, moves the
 * files to internal storage and marks the export done. Above it the files go to external storage
 * without those steps. Failures follow a one-retry rule whose flags are shared across the whole
 * run.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import androidx.fragment.app.FragmentActivity

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.exceptions.InspectionFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.zip.ZipExporter
import br.com.cylerel.vistorias.util.ExportTask

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.core.AppLogger

import org.json.JSONException

class ZINTExportTask(activity: FragmentActivity, inspections: List<Inspection>, private val template: Template) : ExportTask(activity, inspections) {

    override fun estimateSize(): Float {
        // 100 divided by the summed per-inspection weights; for example, five inspections that
        // each weigh 20 give 1, and an empty list yields Infinity.
        val sizeByInspection = finishWeight + saveWeight + 8f
        return 100 / (inspections.size * sizeByInspection + inspections.size * loadingWeight)
    }

    override fun beforeExport() {
        AppLogger.logUserAction("Start export " + inspections.size + " zins")
        if (progressFragment != null) {
            progressFragment!!.setSubtitle(activity!!.resources.getQuantityString(R.plurals.exporting_inspection_with_template, inspections.size))
        }
    }

    override fun doExport() {
        // The new task is built even when scope is null, but it is only executed when a scope
        // exists.
        val task = ZINTExportTask(activity, inspections, template)
        task.showProgress = false
        if (scope != null) {
            task.execute(scope!!)
        }
    }

    override suspend fun performExport() {
        storage.deleteOldCache()
        for (inspection in inspections) {
            export(inspection)
        }
        val totalSize = totalSizeMb(exportedFiles.values)
        // The single-file title joins the exported inspection's address and the template name as
        // "address - template name".
        reportName = if (exportedFiles.size == 1) {
            // exportedFiles holds only successful exports, so one success out of several selected
            // still gets the single-file title. With no successes the else branch runs, which
            // avoids calling first on an empty map.
            String.format(activity!!.getString(R.string.exported_inspection_with_template_report_title), exportedFiles.keys.first().address.formatFullAddress() + " - " + template.name)
        } else {
            activity!!.getString(R.string.exported_inspection_with_template_selected_report_title)
        }
        // For example, 3 MB of files with a density of 5 stays internal, while 7 MB goes external
        // and leaves exportDone unset here.
        if (totalSize <= density) {
            reportPath = buildSummaryMessage()
            moveFilesToInternalStorage(exportedFiles)
            exportDone = true
        } else {
            moveFilesToExternalStorage(exportedFiles)
        }
    }

    private suspend fun export(inspection: Inspection) {
        try {
            // The caller's inspection object is changed in place, so the archive carries this
            // template's identifier.
            if (inspection.templateId != template.identifier) {
                inspection.templateId = template.identifier
            }
            val exporter = ZipExporter(activity) { progress: Int, total: Int -> onZipProgress(progress, total) }
            val zintFile = exporter.exportInspectionWithTemplate(inspection, template, showProgress)
            exportedFiles[inspection] = zintFile.absolutePath
            appendInspectionName(inspection)
        } catch (e: Exception) {
            // Other exception types are rethrown and stop the loop over the remaining inspections.
            if (e is IOException || e is JSONException || e is InspectionFileNotFoundException) {
                if (dialogsEnabled && sdCardEnabled) {
                    retryExport(inspection)
                } else {
                    this.addError(e, "Vistoria '" + inspection.address.formatFullAddress() + "': " + e.localizedMessage)
                    AppLogger.logNonFatal(e)
                }
            } else {
                throw e
            }
        }
    }

    private fun buildSummaryMessage(): String {
        // The multi-inspection message takes no argument, so destination is built but not shown
        // here.
        return if (inspections.size == 1) {
            val inspection = inspections[0]
            String.format(activity!!.getString(R.string.exported_inspection_with_template), inspection.address.formatFullAddress())
        } else {
            activity!!.getString(R.string.exported_inspection_with_template_selected)
        }
    }

    // Retries the export once with dialogs and the SD card disabled
    private suspend fun retryExport(inspection: Inspection) {
        // Both flags are cleared before export is called again, which bounds the recursion to one
        // retry. exportToSdCard is set only when earlier inspections already produced files.
        if (exportedFiles.size > 0) {
            exportToSdCard = true
        }
        dialogsEnabled = false
        sdCardEnabled = false
        export(inspection)
    }

    private fun onZipProgress(progress: Int, total: Int) {
        if (scope != null) {
            // The raw progress count is published as a float on the Default dispatcher; without a
            // scope it is dropped.
            scope!!.launch(Dispatchers.Default) { publishProgress(progress.toFloat()) }
        }
    }

    private fun appendInspectionName(inspection: Inspection) {
        if (destination.isNotEmpty()) {
            // Joins with ", " and with " e " before the list's last element, for example A, B e C.
            // No separator index is recorded here.
            destination += if (inspection === inspections[inspections.size - 1]) " e " else ", "
        }
        destination += inspection.address.formatFullAddress()
    }
}
