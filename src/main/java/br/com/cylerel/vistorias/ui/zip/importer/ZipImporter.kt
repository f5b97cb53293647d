/*
 * Extracts a custom zip archive into a folder named after its hash, picks an importer by the
 * archive's type and returns the state produced by that importer's task. State is shared through
 * the `importer` and `retryAllowed` fields. Callers go through `execute`, which runs the import
 * and, only on a payload result, deletes the source archive. On any exception the import is
 * retried once from a fresh extraction, and a second failure is logged and returned as a failure.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.content.Context
import app.core.AppLogger
import app.sync.result.SyncState
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import java.io.File
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZipImporter(
    private val mContext: Context,
    private val mCustomZipFile: CustomZipFile,
    private val mImportOptions: EnumSet<ImportOptions>
) {
    private var importer: Importer? = null

    private val storage = FileHelper(mContext)
    private val filesDir = "${storage.exportDir}/zipImporterFiles"
    private val importDir = "${storage.exportDir}/zipImporterFiles/${mCustomZipFile.hash}"
    /**
     * One-shot flag: it is only ever set to false, so a second call to `execute` on the same
     * instance gets no retry.
     */
    private var retryAllowed = true

    private suspend fun doZipImport(): SyncState? {
        // Drop extractions older than a day and any previous extraction of this archive
        withContext(Dispatchers.IO) {
            // The age limit is 24 × 60 × 60 × 1000 = 86,400,000 ms.
            storage.deleteRecursiveOlderThanAt(filesDir, 24L * 60 * 60 * 1000)
            storage.deleteRecursiveAt(importDir)
        }
        return try {
            val archivePath = mCustomZipFile.file.absolutePath
            storage.unzip(importDir, archivePath)
            val dir = File(importDir)
            // For any other archive type `importer` stays null, so `result` is null and no error
            // is raised.
            importer = when (mCustomZipFile.type) {
                CustomZipFile.Type.ZINS -> InspectionImporter(mContext, dir, mImportOptions)
                CustomZipFile.Type.ZINT -> ZintImporter(mContext, dir, mImportOptions)
                CustomZipFile.Type.ZT -> TemplateImporter(mContext, dir, mImportOptions)
                else -> null
            }
            // Only the template importer's payload carries a template that gets stamped with the
            // archive hash.
            val result = importer?.createTask()
            if (
                result is SyncState.Payload
                && importer is TemplateImporter
            ) {
                val template: Template? = result.template
                val hash = mCustomZipFile.hash
                if (template != null && hash != null) {
                    Templates.setHash(template, hash)
                }
            }
            result
        } catch (exception: Exception) {
            // A failed import is retried once after cleaning up the extracted files
            if (retryAllowed) {
                retryAllowed = false
                cleanUp()
                doZipImport()
            } else {
                AppLogger.logNonFatal(exception)
                SyncState.Failure(exception)
            }
        }
    }

    private fun cleanUp() {
        importer?.cancel()
        // This removes the whole `zipImporterFiles` folder, including other archives' extractions,
        // not just this archive's folder.
        storage.deleteRecursiveAt(filesDir)
    }

    suspend fun execute(): SyncState? {
        val result = doZipImport()
        if (result is SyncState.Payload) {
            // Failure or null results leave the archive in place.
            storage.deleteIfInStorage(mCustomZipFile.file)
        }
        return result
    }
}
