/*
 * Builds zip archives of inspections, templates and inspection photos under the export directory.
 * Each public export method has a dedicated exporter fill a temporary folder, named from the
 * inspection uuid or template identifier plus a suffix, and then compresses that folder through
 * zipFolder into exportDir/<name>/<name><extension>. ExportShareHelper then renames the result
 * with a uuid, identifier or checksum. Zipping progress goes to the optional SizeChangeListener as
 * a value out of 100. exportInspectionWithTemplate reuses the other two: it builds an inspection
 * archive and a template archive, copies both into one folder and zips that folder again.
 */
package br.com.cylerel.vistorias.ui.zip

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.zip.CustomZipFile.Type
import br.com.cylerel.vistorias.ui.zip.exporter.InspectionMediaExporter
import br.com.cylerel.vistorias.ui.zip.exporter.InspectionZipExporter
import br.com.cylerel.vistorias.ui.zip.exporter.TemplateExporter
import br.com.cylerel.vistorias.util.ExportShareHelper
import br.com.cylerel.vistorias.util.SizeChangeListener
import app.core.AppLogger
import util.TextNormalizer
import java.io.File

class ZipExporter(private val mContext: Context, private val mProgressCallback: SizeChangeListener?) {
  private val fileHelper: FileHelper = FileHelper(mContext)

  /**
   * Zip a folder.
   */
  private fun zipFolder(inputFolderPath: String, outputZipFilePath: String?, metadata: String?): File {
    // Create zip file.
    AppLogger.logDebug(TAG, "The output zip file will be in <$outputZipFilePath>")
    fileHelper.createFileAt(outputZipFilePath)

    // Generate zip file.
    AppLogger.logDebug(TAG, "Zipping...")
    // Progress callbacks from zipDirectory go through reportZipProgress. The metadata is the
    // inspection uuid for inspection archives and null for the others.
    val exportedFile = fileHelper.zipDirectory(File(inputFolderPath),
      outputZipFilePath, metadata, ::reportZipProgress)
    // A missing output is only logged as a crash. The File is still returned, so callers notice
    // the failure only when they use the file.
    if (!exportedFile.exists()) {
      AppLogger.logDebug(TAG, "File not found after exported.")
      AppLogger.logCrash(RuntimeException("Zip file not created correctly. Path: " + exportedFile.absolutePath))
    }
    return exportedFile
  }


  /**
   * Export template and inspection.
   */
  fun exportInspectionWithTemplate(inspection: Inspection, template: Template, isStrict: Boolean): File {
    AppLogger.logDebug(TAG, "Zip is started.")

    AppLogger.logDebug(TAG, "Preparing template files to zip...")
    // Separate instances share the same context and callback. Passing false here names the inner
    // archive with the inspection uuid rather than a checksum.
    val zins = ZipExporter(mContext, mProgressCallback).exportInspection(inspection, false, isStrict)
    val templateZip = ZipExporter(mContext, mProgressCallback).exportTemplate(template)

    val tempZintPath = fileHelper.exportDir + "/" + inspection.uuid + "-ZINT"
    // Clears any leftovers from a previous run, so the combined archive holds only the two files
    // copied below.
    fileHelper.deleteRecursiveAt(tempZintPath)

    val tempPath = File(tempZintPath)
    tempPath.mkdirs()

    fileHelper.copyFile(tempZintPath, zins.absolutePath)
    fileHelper.copyFile(tempZintPath, templateZip.absolutePath)

    fileHelper.createPhotosTagFile(tempZintPath)

    // The archive path comes from the building's sanitized id, so exports for the same building
    // write to the same path before the rename.
    val zipName = inspection.building.getSanitizedId()
    val outputZipFilePath = fileHelper.exportDir + "/" + zipName + "/" + zipName + Type.ZINT.extension
    val exportedFile = zipFolder(tempZintPath, outputZipFilePath, null)

    AppLogger.logDebug(TAG, "Zip is completed.")
    // The final name joins both ids, in the form "<uuid>-<identifier>".
    return ExportShareHelper.renameWithUuid(exportedFile, "${inspection.uuid}-${template.identifier}")
  }

  /**
   * Export inspection.
   */
  fun exportInspection(inspection: Inspection, renameWithSHA256: Boolean, isStrict: Boolean): File {
    AppLogger.logDebug(TAG, "Zip is started.")
    val outputZinsFilePath = fileHelper.exportDir + "/" + inspection.building.getSanitizedId() + "/" + inspection.building.getSanitizedId() + Type.ZINS.extension

    AppLogger.logDebug(TAG, "Preparing inspection files to zip...")
    // The temporary folder is keyed by the inspection uuid, so exports of different inspections do
    // not share a working folder.
    val tempPath = fileHelper.exportDir + "/" + inspection.uuid + "-ZINS"

    InspectionZipExporter(mContext, inspection, mProgressCallback).export(tempPath, isStrict)

    val tmpExportedFile = zipFolder(tempPath, outputZinsFilePath, inspection.uuid)

    AppLogger.logDebug(TAG, "Zip is completed.")
    // Rename with SHA-256
    return if (renameWithSHA256) {
      ExportShareHelper.renameWithChecksum(tmpExportedFile)
    } else {
      ExportShareHelper.renameWithUuid(tmpExportedFile, inspection.uuid)
    }
  }

  /**
   * Export template.
   */
  fun exportTemplate(template: Template): File {
    AppLogger.logDebug(TAG, "Zip is started.")
    // The regex matches file-system and shell-special characters, such as / : * ? < > | & , # $ !
    // + braces, brackets, backslash and quotes, as well as a leading dot. The resulting name is
    // used as both the folder name and the file name.
    val templateFileName = TextNormalizer.stripPattern(template.name, "[/:*?<>|&,#\$!+\\{}&\\[\\]\\\\'\"]|(^\\.)")
    val outputZtFilePath = fileHelper.exportDir + "/" + templateFileName  + "/" + templateFileName + Type.ZT.extension

    AppLogger.logDebug(TAG, "Preparing template files to zip...")
    val tempPath = fileHelper.exportDir + "/" + template.identifier + "-ZT"
    TemplateExporter(mContext, template, mProgressCallback).export(tempPath)

    val tmpExportedFile = zipFolder(tempPath, outputZtFilePath, null)

    AppLogger.logDebug(TAG, "Zip is completed.")
    return ExportShareHelper.renameWithUuid(tmpExportedFile, template.identifier)
  }

  /**
   * Export photos.
   */
  fun exportPhotos(inspection: Inspection, renameWithSHA256: Boolean, isStrict: Boolean): File {
    AppLogger.logDebug(TAG, "Zip is started.")
    // Photo archives get a fixed "_fotos.zip" suffix instead of a Type extension.
    val outputZipFilePath = fileHelper.exportDir + "/" + inspection.building.getSanitizedId() + "/" + inspection.building.getSanitizedId() +
          "_fotos.zip"

    AppLogger.logDebug(TAG, "Preparing inspection photos to zip...")
    val tempPath = fileHelper.exportDir + "/" + inspection.uuid + "-PHOTOS"
    InspectionMediaExporter(mContext, inspection, mProgressCallback).export(tempPath, isStrict)

    val tmpExportedFile = zipFolder(tempPath, outputZipFilePath, null)

    AppLogger.logDebug(TAG, "Zip is completed.")
    return if (renameWithSHA256) {
      ExportShareHelper.renameWithChecksum(tmpExportedFile)
    } else {
      ExportShareHelper.renameWithUuid(tmpExportedFile, inspection.uuid)
    }
  }

  private fun reportZipProgress(progress: Float) {
    // The value is treated as a percentage and truncated, so 42.7 becomes onSizeChanged(42, 100).
    mProgressCallback?.onSizeChanged(progress.toInt(), 100)
  }

  companion object {
    private const val TAG = "RV/Exporter.Zip"
  }
}
