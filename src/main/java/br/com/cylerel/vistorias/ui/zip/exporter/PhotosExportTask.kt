/*
 * Exports the photos of several inspections, one zip each, by running ZipExporter.exportPhotos
 * inside an ExportTask and sharing its state: destination, exportedFiles and the SD card flags.
 * performExport exports each inspection, records the output path and adds the building id to a
 * readable list. It then drops the inspections that had no photos, builds the result message and
 * moves the files. Missing-file and IO errors trigger one retry with the SD card checks turned
 * off. Other listed errors are recorded, and unknown exceptions propagate.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import androidx.fragment.app.FragmentActivity
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.DamageVideoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.InspectionWithoutPhotosException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.VideoFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.ui.zip.ZipExporter
import br.com.cylerel.vistorias.util.ExportTask
import br.com.cylerel.vistorias.util.SizeChangeListener
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.AppLogger

/**
 * Export inspection photos.
 */
class PhotosExportTask(activity: FragmentActivity, inspections: MutableList<Inspection>) :
  ExportTask(activity, inspections) {

  /**
   * Holds inspections that threw InspectionWithoutPhotosException. They are removed from
   * inspections after the loop, so the result message leaves them out.
   */
  private val withoutPhotos = ArrayList<Inspection>()

  /**
   * Joins names with ", " and uses " e " before the last inspection of the list, so A, B, C
   * becomes "A, B e C". lastSeparatorIndex keeps where the latest separator starts.
   */
  private fun appendInspectionName(inspection: Inspection) {
    if (destination.isNotEmpty()) {
      lastSeparatorIndex = destination.length
      destination += if (inspection === inspections[inspections.size - 1]) {
        " e "
      } else {
        ", "
      }
    }
    destination += inspection.building.getSanitizedId()
  }

  private fun exportInspection(inspection: Inspection) {
    try {
      // Progress is posted on the Main dispatcher through scope. When scope is null, progress
      // updates are dropped.
      val outputPath = ZipExporter(activity, SizeChangeListener { progress, _ ->
        scope?.launch(Dispatchers.Main) {
          publishProgress(progress.toFloat())
        }
      })
        .exportPhotos(inspection, true, true)
      exportedFiles[inspection] = outputPath.absolutePath
      appendInspectionName(inspection)
    } catch (e: Exception) {
      // An inspection without photos is not treated as an error; it is only excluded.
      if (e is InspectionWithoutPhotosException) {
        withoutPhotos.add(inspection)
      } else if (e is IOException || e is PhotoFileNotFoundException ||
        e is DamagePhotoFileNotFoundException ||
        e is VideoFileNotFoundException ||
        e is DamageVideoFileNotFoundException) {
        // In case of failure, saves to internal storage
        if (dialogsEnabled && sdCardEnabled) {
          // This retry happens at most once per task, because retryInspectionExport clears both
          // flags and a second failure takes the else branch.
          retryInspectionExport(inspection)
        } else {
          AppLogger.logNonFatal(e)

          addError(e, "Vistoria '" + inspection.building.getStringId() + "': " + e.localizedMessage)
        }
      } else {
        throw e
      }
    }
  }

  /**
   * Retry export the same inspection with the SD card disabled.
   */
  private fun retryInspectionExport(inspection: Inspection) {
    // The flag is set only when earlier inspections have already been exported.
    if (exportedFiles.isNotEmpty()) {
      exportToSdCard = true
    }
    dialogsEnabled = false // from now, it will ignore SD Card checks
    sdCardEnabled = false
    exportInspection(inspection)
  }

  public override fun beforeExport() {
    AppLogger.logUserAction("Start export ${inspections.size} photos")
    progressFragment?.setSubtitle(activity.getString(R.string.compactando_fotos))
  }

  override fun doExport() {
    val currentScope = scope
    if (currentScope != null) {
      // Runs a new task over a copy of the list without the progress UI. Nothing happens when
      // scope is null.
      val export = PhotosExportTask(activity, inspections.toMutableList())
      export.showProgress = false
      export.execute(currentScope)
    }
  }

  override fun estimateSize(): Float {
    // Progress share of each unit of work across all inspections.
    val perInspectionTask: Float = (8 + saveWeight).toFloat()
    // With saveWeight 2, loadingWeight 10 and two inspections, the total is 10*2 + 10*2 = 40, so
    // each unit is worth 2.5%.
    val loadingAllTime = perInspectionTask * inspections.size + loadingWeight * inspections.size

    return 100f / loadingAllTime
  }

  override suspend fun performExport() {
    storage.deleteOldCache()
    inspections.forEach { inspection ->
      exportInspection(inspection)
    }
    joinLastName()
    (inspections as MutableList<Inspection>).removeAll(withoutPhotos)

    // reportPath is built before the files are moved, from the inspections left after the removal
    // above.
    progressWeight = totalSizeMb(exportedFiles.values)
    reportPath = buildResultMessage()
    moveFilesToInternalStorage(exportedFiles)
    exportDone = true
  }

  private fun buildResultMessage(): String {
    return if (inspections.size == 1) {
      val inspection = inspections[0]
      val person = inspection.inspector
      // " por <name>" is appended only when the inspector exists and has a non-empty name.
      val message = if (person != null && person.name != null && person.name!!.isNotEmpty()) " por " + person.name else ""
      val defaultImageName = activity.getString(R.string.default_vehicle_image_name)
      String.format(activity.getString(R.string.msgFinalCompactacaoFotos), inspection.building.getStringId(), inspection.label ?: defaultImageName, message)
    } else {
      String.format(activity.getString(R.string.msgFinalCompactacaoFotosMoreOne), destination)
    }
  }
}
