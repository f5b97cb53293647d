/*
 * Fetches a file from remote storage only when needed, and tracks progress through a per-key
 * status kept in FilesRepository. downloadFile marks the key DOWNLOADING, then looks up its bucket
 * and current local file. It calls StorageApi.download only when there is no local copy or
 * overwrite is set. The transfer result becomes SYNCED or DOWNLOAD_ERROR, and transfer errors are
 * logged instead of thrown.
 */
package br.com.cylerel.vistorias.storage.sync

import android.content.Context
import app.core.AppLogger
import br.com.cylerel.vistorias.storage.StorageApi
import br.com.cylerel.vistorias.storage.StorageApi.TransferResult
import br.com.cylerel.vistorias.storage.model.FileStatus
import br.com.cylerel.vistorias.storage.repository.FilesRepository
import java.io.File

class FileDownloader(
    context: Context,
    private val fileTransfer: StorageApi
) {

    private val filesRepository: FilesRepository = FilesRepository.getOrCreate(context)

    suspend fun downloadFile(
        fileKey: String,
        overwrite: Boolean = false
    ): File? {
        AppLogger.logDebug(
            TAG,
            "Starting download file <$fileKey>"
        )
        // If this or any later repository or transfer call throws, nothing here catches it, so the
        // status stays DOWNLOADING.
        filesRepository.setStatus(
            fileKey,
            FileStatus.DOWNLOADING
        )
        val bucketName = filesRepository.getBucket(
            fileKey
        )
        val localFile = filesRepository.getLocalFile(
            fileKey
        )
        // With overwrite false and an existing local file, no transfer happens and the key is
        // simply marked SYNCED.
        if (localFile == null || !localFile.exists() || overwrite) {
            // The destination comes from getStoredFile, not from the localFile checked above.
            val destinationFile = filesRepository.getStoredFile(
                fileKey
            )
            val result = fileTransfer.download(
                fileKey,
                destinationFile,
                bucketName
            )

            when (result) {
                is TransferResult.Success -> {
                    filesRepository.setStatus(
                        fileKey,
                        FileStatus.SYNCED
                    )
                    AppLogger.logDebug(
                        TAG,
                        "Download finished | file <$fileKey> | status <SYNCED>"
                    )
                }
                is TransferResult.Error -> {
                    filesRepository.setStatus(
                        fileKey,
                        FileStatus.DOWNLOAD_ERROR
                    )
                    AppLogger.logDebug(
                        TAG,
                        "Download error | file <$fileKey> | exception <${result.exception.localizedMessage}>"
                    )
                    AppLogger.logDebug(
                        TAG,
                        "Download error | file <$fileKey> | status <DOWNLOAD_ERROR>"
                    )
                    // The exception is also reported as non-fatal, but the method still returns
                    // normally.
                    AppLogger.logNonFatal(result.exception)
                }
            }
        } else {
            filesRepository.setStatus(
                fileKey,
                FileStatus.SYNCED
            )
            AppLogger.logDebug(
                TAG,
                "File already exists | file <$fileKey> | status <SYNCED>"
            )
        }
        // The local file is looked up again instead of reusing localFile, so the result reflects
        // the download; after an error it can be null or a missing file, so callers must check.
        return filesRepository.getLocalFile(
            fileKey
        )
    }

    companion object {
        private const val TAG = "RV/Sync.FileDownloader"
    }
}
