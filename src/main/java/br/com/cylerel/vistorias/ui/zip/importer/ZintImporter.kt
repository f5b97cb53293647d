/*
 * Imports a combined package from an already-unpacked folder that holds a tag file, a template
 * archive (zt) and an inspection archive (zins). It parses the tag, takes both UUIDs from the
 * archive names and refuses duplicates unless the matching ImportOptions flag is set. Each archive
 * is then unpacked into its own temporary folder and passed to TemplateImporter and then
 * InspectionImporter, in that order. If the inspection step fails, the newly imported template may
 * be deleted again; a successful run returns one Payload that merges both results.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.content.Context
import app.core.AppLogger
import app.sync.result.SyncState
import br.com.cylerel.vistorias.common.tags.Tag
import br.com.cylerel.vistorias.common.tags.ZintTag
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.zip.importer.exception.ZINTInspectionAlreadyExistsException
import br.com.cylerel.vistorias.ui.zip.importer.exception.ZINTTemplateAlreadyExistsException
import java.io.File
import java.io.IOException
import java.util.EnumSet

class ZintImporter(
    context: Context,
    private val mZipFilesFolder: File,
    private val mImportOptions: EnumSet<ImportOptions>,
) : Importer(context) {
    /**
     * Returns a Failure at the first failed check, null when cancelled, or a Payload that holds
     * both the inspection and the template.
     */
    override fun createTask(): SyncState? {
        val fileName = helper.findFirstFileName(mZipFilesFolder, "tag")
        // A tag that cannot be parsed ends the import before any archive is looked at.
        val tag: ZintTag = try {
            parseTag(fileName)
        } catch (e: Exception) {
            return SyncState.Failure(e)
        }

        val ztFileName = helper.findFirstFileName(mZipFilesFolder, "zt")
        val zinsFileName = helper.findFirstFileName(mZipFilesFolder, "zins")
        val ztPath: String = mZipFilesFolder.absolutePath + "/" + ztFileName
        val zinsPath: String = mZipFilesFolder.absolutePath + "/" + zinsFileName
        // The UUID is the file name up to its first dot, so "abc.zins" gives "abc".
        val inspectionUuid = zinsFileName!!.substring(0, zinsFileName.indexOf("."))
        val templateUuid = ztFileName!!.substring(0, ztFileName.indexOf("."))
        val ztFile = File(ztPath)
        val zinsFile = File(zinsPath)
        if (!ztFile.exists() || !zinsFile.exists()) {
            return SyncState.Failure(Exception())
        }

        val importedTemplate = Templates.getByUUID(templateUuid)

        // Both duplicate checks run before anything is unpacked, so a refused import leaves the
        // temporary folders untouched.
        if (importedTemplate != null && !mImportOptions.contains(ImportOptions.IMPORT_DUPLICATE_TEMPLATE_ANYWAY)) {
            return SyncState.Failure(ZINTTemplateAlreadyExistsException())
        }

        val existingVistoria = InspectionDbRepository().getInspectionByUuid(inspectionUuid)

        if (existingVistoria != null && !mImportOptions.contains(ImportOptions.IMPORT_DUPLICATE_INSPECTION_ANYWAY)) {
            return SyncState.Failure(ZINTInspectionAlreadyExistsException())
        }

        // The temporary folder names are fixed, so each one is deleted before unpacking to keep
        // files from an earlier run out of this import.
        val ztUnzipedPath: String = helper.getRootDir() + "/temporaryZTImporterFolder"
        val zinsUnzipedPath: String = helper.getRootDir() + "/temporaryZINSImporterFolder"
        var templateState: SyncState? = null
        var zinsState: SyncState? = null
        try {
            helper.deleteRecursiveAt(ztUnzipedPath)
            val unzipedFolder = File(ztUnzipedPath)
            helper.unzip(ztUnzipedPath, ztFile.absolutePath)
            helper.deleteRecursiveAt(zinsUnzipedPath)
            val unzipedZinsFolder = File(zinsUnzipedPath)
            helper.unzip(zinsUnzipedPath, zinsFile.absolutePath)
            // The template is imported first, and its Failure stops the run before the inspection
            // is read; any other result is cast to Payload.
            templateState = TemplateImporter(context, unzipedFolder, mImportOptions).createTask()
            if (templateState is SyncState.Failure) {
                return templateState
            }
            val importedTemplate = (templateState as SyncState.Payload).template
            zinsState = InspectionImporter(context, unzipedZinsFolder, mImportOptions).createTask()
            if (zinsState is SyncState.Failure) {
                // The rollback removes the template only when no stored inspection uses its
                // identifier, so a template that is already in use is kept.
                if (importedTemplate != null && InspectionDbRepository().getInspectionsByUuid(importedTemplate.identifier).isEmpty()) {
                    Templates.delete(importedTemplate)
                }
                return zinsState
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return SyncState.Failure(e)
        }

        // A cancelled task returns null even though both imports have already run.
        if (isCancelled) {
            return null
        }

        if (zinsState is SyncState.Payload) {
            val templatePayload = templateState as SyncState.Payload
            val newPayload = zinsState

            // When an inspection with this UUID already existed (allowed by
            // IMPORT_DUPLICATE_INSPECTION_ANYWAY), swapUuids gets the old and the new inspection,
            // and its result replaces the new one in the payload.
            if (existingVistoria != null && newPayload.inspection != null) {
                newPayload.inspection = InspectionDbRepository().swapUuids(existingVistoria, newPayload.inspection!!)
            }

            // The inspection comes from the zins step, the template from the zt step and the file
            // name from the tag; the other fields are null or false.
            return SyncState.Payload(
                newPayload.inspection,
                templatePayload.template,
                null,
                tag.fileName,
                null,
                false
            )
        }
        return null
    }

    companion object {
        /**
         * Parse errors of these two tag kinds are logged as non-fatal and rethrown, and createTask
         * turns them into a Failure.
         */
        fun parseTag(tagFileName: String): ZintTag {
            return try {
                ZintTag.parse(tagFileName)
            } catch (e: Tag.TagFromVistoriaSaidaException) {
                AppLogger.logNonFatal(e)
                throw e
            } catch (e: Tag.UnsupportedFormatException) {
                AppLogger.logNonFatal(e)
                throw e
            }
        }
    }
}
