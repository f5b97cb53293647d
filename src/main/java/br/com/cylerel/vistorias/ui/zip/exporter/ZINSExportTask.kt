/*
 * Exports each selected inspection to its own zip archive through ZipExporter, keeping the file
 * paths in exportedFiles and a joined address list in destination. performExport runs the steps in
 * order: it clears old cache, exports the inspections in list order, builds the summary, moves the
 * files, and marks the export done last. A recoverable failure gets one retry with dialogs and the
 * SD card turned off.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import androidx.fragment.app.FragmentActivity

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.exceptions.InspectionFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.ui.zip.ZipExporter
import br.com.cylerel.vistorias.util.ExportTask

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.core.AppLogger

import org.json.JSONException

class ZINSExportTask(activity: FragmentActivity, inspections: List<Inspection>) : ExportTask(activity, inspections) {
    /**
     * Returns 100 divided by the total weight: each inspection weighs finishWeight + saveWeight +
     * 8 + loadingWeight, so if those three weights add up to 12, five inspections give 100 / 100 =
     * 1. An empty list divides by 0f and yields Infinity.
     */
    public override fun estimateSize(): Float {
        val sizeByInspection = finishWeight + saveWeight + 8f
        return 100 / (inspections.size * sizeByInspection + inspections.size * loadingWeight)
    }

    override fun beforeExport() {
        AppLogger.logUserAction("Start export " + inspections.size + " zins")
        if (progressFragment != null) {
            progressFragment!!.setSubtitle(activity!!.resources.getQuantityString(R.plurals.exporting_inspection, inspections.size))
        }
    }

    override fun doExport() {
        // Starts a second task on the same inspections with progress hidden; nothing runs when
        // scope is null.
        if (scope != null) {
            val task = ZINSExportTask(activity, inspections)
            task.showProgress = false
            task.execute(scope!!)
        }
    }

    override suspend fun performExport() {
        storage.deleteOldCache()
        for (inspection in inspections) {
            export(inspection)
        }
        joinLastName()
        // The weight comes from the megabytes actually written, so failed inspections add nothing.
        progressWeight = totalSizeMb(exportedFiles.values)
        reportPath = buildSummaryMessage()
        moveFilesToInternalStorage(exportedFiles)
        exportDone = true
    }

    private fun export(inspection: Inspection) {
        try {
            val exporter = ZipExporter(activity) { progress: Int, total: Int -> onZipProgress(progress, total) }
            val zinsFile = exporter.exportInspection(inspection, true, showProgress)
            exportedFiles[inspection] = zinsFile.absolutePath
            appendInspectionName(inspection)
        } catch (e: Exception) {
            // Only these three types are handled; any other exception is rethrown and ends the
            // loop, so later inspections are not exported.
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

    private fun appendInspectionName(inspection: Inspection){
        if (destination.isNotEmpty()) {
            lastSeparatorIndex = destination.length
            // For addresses A, B, C the text grows as A, then A, B, then A, B e C. The last
            // element is matched by identity, so if C fails the text stays A, B.
            destination += if (inspection === inspections[inspections.size - 1])  " e " else  ", "
        }
        destination += inspection.address.formatFullAddress()
    }

    private fun buildSummaryMessage() : String {
        return if (inspections.size == 1) {
            val inspection = inspections[0]
            // The author suffix is " por <name>" only when the inspector has a non-empty name;
            // otherwise it is empty.
            val author = inspection.inspector?.name?.takeIf { it.isNotEmpty() }?.let { " por $it" } ?: ""
            if (inspection.inspectionType == InspectionType.saida) {
                val format = activity!!.getString(R.string.exported_inspection)
                String.format(format, inspection.address.formatFullAddress())
            } else {
                val format = activity!!.getString(R.string.exported_inspection_action)
                String.format(format, inspection.address.formatFullAddress(), InspectionType.describeInspection(activity, inspection), author)
            }            
        } else {
            // With several inspections, only the first inspection's type picks the template, which
            // is filled with the joined address list.
            val format = if (inspections.getOrNull(0)?.inspectionType == InspectionType.saida) {
                activity!!.getString(R.string.exported_inspection_selected)
            } else {
                activity!!.getString(R.string.exported_inspection_action_selected)
            }
            String.format(format, destination)
        }
    }

    // Retries the export once with dialogs and the SD card disabled
    private fun retryExport(inspection: Inspection) {
        // The recursion stops after one retry because both flags are cleared before export runs
        // again. They stay cleared, so later failures in the same run are recorded without a
        // retry.
        if (exportedFiles.size > 0) {
            exportToSdCard = true
        }
        dialogsEnabled = false
        sdCardEnabled = false
        export(inspection)
    }

    private fun onZipProgress(progress: Int, total: Int) {
        if (scope != null) {
            // Each callback launches a coroutine on Default that publishes the progress count as a
            // float; with no scope the update is dropped.
            scope!!.launch(Dispatchers.Default) { publishProgress(progress.toFloat()) }
        }
    }

}
