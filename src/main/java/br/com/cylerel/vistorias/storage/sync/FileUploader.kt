/*
 * Sends a locally stored file to remote storage and records the outcome as a per-key status in
 * FilesRepository. uploadFile marks the key UPLOADING, then gathers its bucket, access control
 * value and local file before calling StorageApi.upload. The returned Boolean matches the final
 * status: true only with SYNCED, and false with UPLOAD_ERROR.
 */
package br.com.cylerel.vistorias.storage.sync

import android.content.Context
import app.core.AppLogger
import br.com.cylerel.vistorias.storage.StorageApi
import br.com.cylerel.vistorias.storage.StorageApi.TransferResult
import br.com.cylerel.vistorias.storage.model.FileStatus
import br.com.cylerel.vistorias.storage.repository.FilesRepository

class FileUploader(
    context: Context,
    private val fileTransfer: StorageApi
) {

    private val filesRepository: FilesRepository = FilesRepository.getOrCreate(context)

    suspend fun uploadFile(
        fileKey: String
    ): Boolean {
        AppLogger.logDebug(
            TAG,
            "Starting uploading file <$fileKey>"
        )
        // Nothing in this method catches exceptions, so if a later repository or transfer call
        // throws, the status stays UPLOADING.
        filesRepository.setStatus(
            fileKey,
            FileStatus.UPLOADING
        )
        val bucketName = filesRepository.getBucket(
            fileKey
        )
        val acl = filesRepository.getAcl(
            fileKey
        )
        val localFile = filesRepository.getLocalFile(
            fileKey
        )
        // A missing local file fails the upload at once, without contacting remote storage.
        if (localFile == null || !localFile.exists()) {
            filesRepository.setStatus(
                fileKey,
                FileStatus.UPLOAD_ERROR
            )
            AppLogger.logDebug(
                TAG,
                "Upload finished | file <$fileKey> | status <UPLOAD_ERROR>"
            )
            return false
        }
        val result = fileTransfer.upload(
            fileKey,
            localFile,
            bucketName,
            acl
        )

        when (result) {
            is TransferResult.Success -> {
                filesRepository.setStatus(
                    fileKey,
                    FileStatus.SYNCED
                )
                AppLogger.logDebug(
                    TAG,
                    "Upload finished | file <$fileKey> | status <SYNCED>"
                )
                return true
            }
            is TransferResult.Error -> {
                // Transfer errors are logged and reported as false instead of being rethrown to
                // the caller.
                filesRepository.setStatus(
                    fileKey,
                    FileStatus.UPLOAD_ERROR
                )
                AppLogger.logDebug(
                    TAG,
                    "Upload error | file <$fileKey> | exception <${result.exception.localizedMessage}>"
                )
                AppLogger.logDebug(
                    TAG,
                    "Upload error | file <$fileKey> | status <UPLOAD_ERROR>"
                )
                AppLogger.logNonFatal(result.exception)
                return false
            }
        }
    }

    companion object {
        private const val TAG = "RV/Sync.FileUploader"
    }
}
