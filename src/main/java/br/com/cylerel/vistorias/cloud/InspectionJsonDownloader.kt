/*
 * Fetches an inspection's JSON from cloud storage for a CloudTag that holds device and inspection
 * ids. It lists the inspection's objects, picks the .tag file with the highest version, loads it
 * through InspectionImporter and uses its number to choose the JSON key layout. The JSON is
 * downloaded through the AWSFileTransfer singleton into a temp file, then parsed and deleted.
 * Every failure, including a download Error, ends up as Result2.Failure.
 */
package br.com.cylerel.vistorias.cloud

import android.content.Context
import app.cloud.CloudStorage
import app.core.AppLogger
import app.media.Result2
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.storage.StorageApi
import br.com.cylerel.vistorias.common.tags.VistoriaEntradaTag
import br.com.cylerel.vistorias.ui.zip.importer.InspectionImporter
import com.amazonaws.services.s3.model.S3ObjectSummary
import java.io.File
import org.json.JSONObject

class InspectionJsonDownloader(private val context: Context) {

    companion object {
        private const val LOG_TAG = "RV/JsonDownloader"
    }

    private suspend fun downloadInspectionJson(
        context: Context,
        deviceId: String,
        inspectionId: String,
        inspectionJsonFilename: String
    ): File {
        AppLogger.logDebug(LOG_TAG, "Downloading JSON for inspection <$inspectionId>.")
        val tmpJsonFile = FileHelper(context).buildFile(deviceId, inspectionId, "inspection.json")
        val storageApi = AWSFileTransfer.getInstance(context)

        // An Error result is rethrown, so download turns it into a Failure.
        return when (val result = storageApi.download(inspectionJsonFilename, tmpJsonFile!!, null)) {
            is StorageApi.TransferResult.Error -> throw result.exception
            is StorageApi.TransferResult.Success -> result.file
        }
    }

    private fun getZINSTag(context: Context, b5: String, inspectionUuid: String): VistoriaEntradaTag {
        val inspectionFiles = CloudStorage.listDefaultInspectionObjects(
            context, b5, inspectionUuid
        ).toList()

        // pick the .tag file with the highest version number
        var maxtag: S3ObjectSummary? = null
        var maxtagnum = 0
        // The version is taken from the file name between its fourth character and first dot: for
        // .../xyz12.tag, trimmed is xyz12.tag and dotIndex is 5, giving 12.
        inspectionFiles.filter { it.key.endsWith(".tag") }.forEach {
            val trimmed = it.key.substring(it.key.lastIndexOf("/") + 1)
            val dotIndex = trimmed.indexOf(".")
            if (dotIndex > 0) {
                val tagnum = trimmed.substring(3, dotIndex)
                // A version that does not parse counts as 0.
                val tagversion = try {
                    tagnum.toInt()
                } catch (e: NumberFormatException) {
                    AppLogger.logNonFatal(e)
                    0
                }
                // Zero also means that nothing has been chosen yet. A tag whose version parsed to
                // 0 is therefore replaced by the next tag seen, and with equal versions the first
                // tag kept stays.
                if (maxtagnum != 0) {
                    if (maxtagnum < tagversion) {
                        maxtagnum = tagversion
                        maxtag = it
                    }
                } else {
                    maxtagnum = tagversion
                    maxtag = it
                }
            }
        }
        // Only the file name is passed on, not the full key; with no .tag file this is null.
        val inspectionTag = maxtag?.let {
            File(it.key).name
        }
        val tag = InspectionImporter.loadTag(inspectionTag)
        AppLogger.logDebug("NK-cloud-importer", "Tag checked <${tag.fileName}>.")
        return tag
    }

    suspend fun download(cloudTag: CloudTag): Result2<JSONObject> {
        return try {
            val inspectionUuid = cloudTag.inspectionUuid
            // A null deviceUuid throws here and comes back as Failure from the catch below.
            val deviceUuid = cloudTag.deviceUuid!!
            val cloudPath = CloudStorage.getCloudPath(context)
            val tag = getZINSTag(context, deviceUuid, inspectionUuid)
            // A tag number of 12 or more reads cloudPath/device/inspection/inspection.json; 11 or
            // less reads cloudPath/device/inspection/<inspectionUuid>.json.
            val jsonFilename =
                if (tag.number >= 12) "$cloudPath/$deviceUuid/$inspectionUuid/inspection.json"
                else "$cloudPath/$deviceUuid/$inspectionUuid/$inspectionUuid.json"
            downloadInspectionJson(context, deviceUuid, inspectionUuid, jsonFilename).let {
                val json = InspectionImporter.loadInspectionJson(context, it.absolutePath)
                // The temp copy is removed only once the JSON has been parsed.
                it.delete()
                Result2.Success(json)
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }
}
