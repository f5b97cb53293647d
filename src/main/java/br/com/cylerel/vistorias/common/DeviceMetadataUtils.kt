/*
 * Uploads a JSON file named after the device UUID to the cloud bucket and remembers in Preferences
 * once the device is confirmed to be there. uploadIfNeeded is the entry point: it proceeds only
 * when authorization, the already-stored check and connectivity allow it, then calls
 * uploadDeviceMetadataFile. The keys kDeviceMetadataIsAlreadyOnS3 and
 * kDeviceMetadataLastS3HardCheck are shared state: isAlreadyOnS3 reads them and markAsAlreadyOnS3
 * writes them. A stored answer is reused for one day before the remote check runs again. Upload
 * failures are logged and swallowed, except coroutine cancellation, which is rethrown.
 */
package br.com.cylerel.vistorias.common

import android.content.Context
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.storage.StorageApi
import app.cloud.CloudStorage
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.ServerConnectionException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.core.AppLogger
import preferences.Preferences
import util.ConnectivityChecker
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

object DeviceMetadataUtils {

    // Creates, if missing, the file named after the device id
    // in the FileHelper root folder
    private fun metadataFile(context: Context): File {
        val fileHelper = FileHelper(context)
        // The UUID makes the file name stable per device, so repeated calls reuse the same file
        // and the same cloud key.
        val uniqueID = NKAuthorization.getInstance(context).getDeviceUuid()
        val file = File("${fileHelper.getRootDir()}/${uniqueID}.json")
        // createNewFile leaves an existing file untouched, and on IOException the File is still
        // returned, so callers always get a path.
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    // True when the given date is more than one day in the past
    private fun isBeforeYesterday(lastHardCheckDate: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        return lastHardCheckDate.before(calendar.time)
    }

    /**
     * Any status other than AUTHORIZED counts as not authorized.
     */
    private fun isAuthorized(context: Context): Boolean {
        return NKAuthorization.getInstance(context)
            .checkAuthorization() == NKAuthorization.NKAuthorizationStatus.AUTHORIZED
    }

    private fun isAlreadyOnS3(context: Context): Boolean {
        val pref = Preferences(context)

        // A hard check made 20 hours ago returns the stored flag without a network call; one made
        // 30 hours ago falls through to the remote query.
        pref.getDate("kDeviceMetadataLastS3HardCheck")?.let {
            if (!isBeforeYesterday(it)) return pref.getBoolean("kDeviceMetadataIsAlreadyOnS3")
        }

        // The remote answer is not stored here; only markAsAlreadyOnS3 writes preferences. On the
        // two server exceptions the stored flag is used, and any other exception propagates.
        return try {
            CloudStorage.isDeviceOnS3(context)
        } catch (e: AuthServer.S3WithoutCloudPathException) {
            pref.getBoolean("kDeviceMetadataIsAlreadyOnS3")
        } catch (e: ServerConnectionException) {
            pref.getBoolean("kDeviceMetadataIsAlreadyOnS3")
        }
    }

    /**
     * Stores true plus the current time, which restarts the one-day window; nothing in this object
     * ever stores false.
     */
    private fun markAsAlreadyOnS3(context: Context) {
        AppLogger.logDebug("DeviceMetadataUtils", "markDeviceMetadataAsAlreadyOnS3")
        val pref = Preferences(context)
        pref.putBoolean("kDeviceMetadataIsAlreadyOnS3", true)
        pref.putDate("kDeviceMetadataLastS3HardCheck", Date())
    }

    private suspend fun uploadDeviceMetadataFile(context: Context) {
        try {
            AppLogger.logDebug("DeviceMetadataUtils", "uploadDeviceMetadataFile")
            val localFile = metadataFile(context)
            // Builds a key such as "<cloud path>/devices/<uuid>.json".
            val keyCloudPath = String.format(
                "%s/devices/%s",
                CloudStorage.getCloudPath(context),
                localFile.name
            )

            val result = AWSFileTransfer.getInstance(context).upload(
                keyCloudPath,
                localFile,
                AuthServer.s3BucketName,
            )

            // On Error it returns without marking, so the next uploadIfNeeded call tries the
            // upload again.
            if (result is StorageApi.TransferResult.Error) {
                AppLogger.logWarning(
                    "DeviceMetadataUtils",
                    "TransferObserver onTransferError - Failed to upload device metadata"
                )
                return
            }

            // The device is marked only when a fresh remote query confirms it. This inner catch
            // logs check failures without reaching the outer handlers, and the file stays
            // unmarked.
            try {
                if (CloudStorage.isDeviceOnS3(context)) {
                    markAsAlreadyOnS3(context)
                }
            } catch (e: AuthServer.S3WithoutCloudPathException) {
                AppLogger.logWarning(
                    "DeviceMetadataUtils",
                    "S3Operation.isThisDeviceOnS3 - Failed to upload device metadata"
                )
            } catch (e: ServerConnectionException) {
                AppLogger.logWarning(
                    "DeviceMetadataUtils",
                    "S3Operation.isThisDeviceOnS3 - Failed to upload device metadata"
                )
            }

        } catch (e: AuthServer.S3WithoutCloudPathException) {
            AppLogger.logWarning(
                "DeviceMetadataUtils",
                "S3Operation.uploadDeviceMetadataFile - Failed to upload device metadata"
            )
        } catch (e: ServerConnectionException) {
            AppLogger.logWarning(
                "DeviceMetadataUtils",
                "S3Operation.uploadDeviceMetadataFile - Failed to upload device metadata"
            )
        } catch (e: CancellationException) {
            // This catch must stay before the generic Exception catch, which would otherwise
            // swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    suspend fun uploadIfNeeded(context: Context) {
        // The && chain short-circuits in this order, so isAlreadyOnS3, which may query the server,
        // runs before the connectivity check.
        if (isAuthorized(context) && !isAlreadyOnS3(context) && ConnectivityChecker.isConnected(
                context
            )
        ) {
            uploadDeviceMetadataFile(context)
        }
    }
}
