/*
 * Runs the import of one CustomZipFile as a coroutine. The archive is unpacked into the
 * zipImportingFiles folder under the export dir, and the Importer chosen by the file type does the
 * work. doZipImport runs on the IO dispatcher and sends folder deletions to the main dispatcher;
 * execute wraps it, checks for cancellation and then calls onPostExecute. A Payload result deletes
 * the source archive if it sits in storage. A failure allows one cleanup and retry, and only when
 * storage was available at construction.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.content.Context
import app.core.AppLogger
import app.sync.result.SyncState
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import java.io.File
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ZipImporterJob(
    private val mContext: Context,
    private val mCustomZipFile: CustomZipFile,
    private val mImportOptions: EnumSet<ImportOptions>,
) {
    private val settings = FileHelper(mContext)
    private val importFolder = settings.exportDir + "/zipImportingFiles"
    /**
     * This flag and retryAllowed together allow at most one retry, and both are cleared before it
     * starts.
     */
    private var clearBeforeRetry = settings.isStorageAvailable
    private var retryAllowed = true
    /**
     * Kept so that undoImporting can cancel the importer that is running.
     */
    private var importer: Importer? = null

    private suspend fun onPostExecute(result: SyncState?) {
        if (result is SyncState.Payload) {
            withContext(Dispatchers.Main) {
                settings.deleteIfInStorage(mCustomZipFile.file)
            }
        }
    }

    private suspend fun undoImporting() {
        importer?.cancel()

        withContext(Dispatchers.Main) {
            // apagar arquivos em pasta temporária
            settings.deleteRecursiveAt(importFolder)
        }
    }

    private suspend fun doZipImport(): SyncState? = withContext(Dispatchers.IO) {
        // Cancellation is checked between steps so a cancelled job stops before the next slow file
        // operation.
        if (!isActive) return@withContext null

        withContext(Dispatchers.Main) {
            // Clears files left by an earlier run before unpacking into the same folder.
            settings.deleteRecursiveAt(importFolder)
        }

        if (!isActive) return@withContext null

        try {
            settings.unzip(importFolder, mCustomZipFile.file.absolutePath)

            val importFolderFile = File(importFolder)

            if (isActive) {
                importer = when (mCustomZipFile.type) {
                    CustomZipFile.Type.ZINS -> InspectionImporter(mContext, importFolderFile, mImportOptions)
                    CustomZipFile.Type.ZT -> TemplateImporter(mContext, importFolderFile, mImportOptions)
                    CustomZipFile.Type.ZINT -> ZintImporter(mContext, importFolderFile, mImportOptions)
                    else -> null
                }

                return@withContext importer?.createTask().also { task ->
                    val hash = mCustomZipFile.hash
                    // Only template imports store the archive hash, and only when both the
                    // template and the hash are present.
                    if (task is SyncState.Payload && importer is TemplateImporter && task.template != null && hash != null) {
                        Templates.setHash(task.template!!, hash)
                    }
                }
            } else {
                undoImporting()
                return@withContext null
            }
        } catch (e: Exception) {
            // On the first failure both flags are cleared, so the recursive call cannot retry
            // again; a second failure is logged and returned as a Failure.
            if (retryAllowed && clearBeforeRetry) {
                retryAllowed = false
                clearBeforeRetry = false
                undoImporting()
                return@withContext doZipImport() //retry
            } else {
                AppLogger.logNonFatal(e)
                return@withContext SyncState.Failure(e)
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun execute(): SyncState? {
        return coroutineScope {
            try {
                return@coroutineScope doZipImport().also {
                    // Throws if the scope was cancelled during the import, which skips
                    // onPostExecute so the source zip is kept.
                    ensureActive()
                    onPostExecute(it)
                }
            } catch (e: CancellationException) {
                AppLogger.logNonFatal(e)
                return@coroutineScope SyncState.Failure(e)
            }
        }
    }
}
