/*
 * Wraps an S3 transfer helper as a singleton StorageApi and turns its callback-based uploads and
 * downloads into suspending calls. Each transfer suspends in suspendCancellableCoroutine and gives
 * the continuation to a TransferListener. That listener resumes it once, with Success or Error,
 * when the transfer completes, fails or starts waiting for network. A download lands first in a
 * temp file under the FileHelper base directory and is renamed to the target file on completion.
 * init wipes that same directory and fetches S3 credentials from AuthServer when any are missing,
 * so it should not run while a download is in flight.
 */
package br.com.cylerel.vistorias.cloud

import android.content.Context
import app.cloud.CloudStorage
import app.core.AppLogger
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.storage.StorageApi
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import util.ConnectivityChecker

class AWSFileTransfer private constructor(private val context: Context): StorageApi {

    companion object {
        private const val LOG_TAG = "RV/AWSFileTransfer"

        /**
         * Shared instance, created lazily under the companion's lock so that concurrent first
         * calls build only one.
         */
        private var instance: AWSFileTransfer? = null
        @Synchronized
        fun getInstance(context: Context): AWSFileTransfer {
            if (instance == null)
                // Keeps the application context rather than the caller's, so the long-lived
                // singleton does not hold on to an Activity or other short-lived context.
                instance = AWSFileTransfer(context.applicationContext)
            return instance!!
        }
    }

    private val fileHelper = FileHelper(context)

    override suspend fun download(
        fileKey: String,
        targetFile: File,
        bucket: String?
    ): StorageApi.TransferResult = suspendCancellableCoroutine { cont ->
        try {
            // The temp path is the key placed under the base directory, which init clears on every
            // call.
            val tempFile = File(fileHelper.getBaseDir(), fileKey)
            val observer = CloudStorage.downloadFile(context, fileKey, tempFile, bucket)
            observer.setTransferListener(createDownloadListener(fileKey, tempFile, targetFile, cont))
        } catch (e: Exception) {
            // A failure while starting the transfer resumes at once with Error instead of throwing
            // out of the suspend call.
            cont.resume(StorageApi.TransferResult.Error(fileKey, e))
        }
    }

    private fun createDownloadListener(
        fileKey: String,
        tempFile: File,
        targetFile: File,
        continuation: CancellableContinuation<StorageApi.TransferResult>
    ) = object: TransferListener {
        override fun onError(id: Int, ex: Exception) {
            // Callbacks that arrive after the coroutine was resumed or cancelled are ignored, so
            // the continuation is resumed at most once.
            if (!continuation.isActive) return
            handleDownloadError(fileKey, ex, continuation)
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            AppLogger.logDebug(LOG_TAG, "Download <$fileKey> : $bytesCurrent of $bytesTotal bytes.")
        }

        override fun onStateChanged(id: Int, newState: TransferState?) {
            if (!continuation.isActive) return
            when(newState) {
                TransferState.COMPLETED -> {
                    handleDownloadCompletion(fileKey, tempFile, targetFile, continuation)
                }
                // Reported as a failure right away, without waiting for the transfer to continue
                // when connectivity returns.
                TransferState.WAITING_FOR_NETWORK -> {
                    continuation.resume(StorageApi.TransferResult.Error(fileKey, Exception("Network error")))
                }
                else -> {}
            }
        }
    }

    internal fun handleDownloadCompletion(
        fileKey: String,
        tempFile: File,
        targetFile: File,
        continuation: CancellableContinuation<StorageApi.TransferResult>
    ) {
        // renameTo fails when the destination folder is missing, so the folder is created first.
        targetFile.parentFile?.mkdirs()

        // A missing temp file or a false from renameTo both give Error; after a successful rename
        // the temp copy no longer exists.
        if(tempFile.exists() && tempFile.renameTo(targetFile))
            continuation.resume(StorageApi.TransferResult.Success(fileKey, targetFile))
        else
            continuation.resume(StorageApi.TransferResult.Error(
                fileKey,
                Exception("File doesn't exist after download is finished")))
    }

    internal fun handleDownloadError(
        fileKey: String,
        ex: Exception,
        continuation: CancellableContinuation<StorageApi.TransferResult>
    ) {
        AppLogger.logNonFatal(ex)
        // When offline, every error becomes NotConnectedException whatever the SDK reported. When
        // online, the S3 missing-key message maps to CloudInspectionFileNotFoundException, so
        // callers can tell an absent file from other failures.
        if (ConnectivityChecker.isConnected(context))
            continuation.resume(if (ex.message?.contains("The specified key does not exist") == true) {
                StorageApi.TransferResult.Error(fileKey,
                    CloudInspectionFileNotFoundException(fileKey)
                )
            } else {
                StorageApi.TransferResult.Error(fileKey, ex)
            })
        else
            continuation.resume(StorageApi.TransferResult.Error(fileKey, NotConnectedException()))
    }

    override suspend fun init(): Boolean {
        return try {
            // clean cache files
            fileHelper.deleteRecursiveAt(fileHelper.getBaseDir())
            // Credentials are fetched only when the access key, secret key or bucket name is null.
            // The result is whether all three are present afterwards, and any exception gives
            // false.
            if (needsS3Credentials())
                AuthServer.fetchCredentials(context)
            hasS3Credentials()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            false
        }
    }

    private fun hasS3Credentials() = AuthServer.s3AccessKey != null && AuthServer.s3SecretKey != null   && AuthServer.s3BucketName != null
    private fun needsS3Credentials() = !hasS3Credentials()

    override suspend fun upload(
        fileKey: String,
        file: File,
        bucket: String?,
        acl: CannedAccessControlList?
    ): StorageApi.TransferResult = suspendCancellableCoroutine { cont ->
        try {
            val observer = CloudStorage.uploadFile(context, fileKey, file, bucket, acl)
            handleUploadProgressLogging(fileKey, file)
            observer.setTransferListener(createTransferListener(fileKey, file, cont))
        } catch (e: Exception) {
            cont.resume(StorageApi.TransferResult.Error(fileKey, e))
        }
    }

    private fun createTransferListener(
        fileKey: String,
        file: File,
        cont: CancellableContinuation<StorageApi.TransferResult>
    ) = object: TransferListener {
        override fun onError(id: Int, ex: Exception) {
            // Logged even when the continuation is no longer active, unlike the other callbacks.
            AppLogger.logNonFatal(ex)
            if (!cont.isActive) return
            cont.resume(StorageApi.TransferResult.Error(fileKey, ex))
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            AppLogger.logDebug(LOG_TAG, "Upload <$fileKey> : $bytesCurrent of $bytesTotal bytes.")
        }

        override fun onStateChanged(id: Int, newState: TransferState?) {
            if (!cont.isActive) return
            when (newState) {
                // Success carries the local file that was uploaded.
                TransferState.COMPLETED -> cont.resume(StorageApi.TransferResult.Success(fileKey, file))
                TransferState.WAITING_FOR_NETWORK -> cont.resume(
                    StorageApi.TransferResult.Error(fileKey, Exception("Network error")))
                else -> {}
            }
        }
    }

    private fun handleUploadProgressLogging(fileKey: String, file: File) {}
}
