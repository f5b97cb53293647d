/*
 * Downloads a cloud inspection and stores it locally as a preview, reusing the database copy when
 * the remote JSON's ETag has not changed. downloadPreviewAsync drives the flow: it checks
 * connectivity, then finds the highest-numbered .tag object, which decides the JSON filename. It
 * then reads that file's ETag and checks the cache, and only on a miss downloads, imports and
 * saves the inspection with the new ETag. Blocking storage and database calls run on
 * Dispatchers.IO, and the work runs inside the caller's scope as a Deferred.
 */
package br.com.cylerel.vistorias.cloud

import android.app.Application
import android.content.Context
import app.cloud.CloudStorage
import app.core.AppLogger
import app.core.NetworkUtils
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.tags.VistoriaEntradaTag
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.InspectionJsonMapper
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.storage.StorageApi
import br.com.cylerel.vistorias.template.installer.InstallationResult
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import br.com.cylerel.vistorias.ui.zip.importer.InspectionImporter
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotFoundException
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.bralezo.nkdroid.authserver.NotConnectedException
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object PreviewDownloadHandler {

    /**
     * Lists the inspection's default objects and keeps the .tag object whose filename carries the
     * largest number, then loads that tag by file name.
     */
    private suspend fun downloadZINSTag(context: Context, cloudTag: CloudTag): VistoriaEntradaTag {
        val deviceUuid = cloudTag.deviceUuid
        val inspectionUuid = cloudTag.inspectionUuid
        val objects = withContext(Dispatchers.IO) {
            CloudStorage.listDefaultInspectionObjects(context, deviceUuid, inspectionUuid)
        }
        var lastTag: S3ObjectSummary? = null
        var number = 0
        objects.filter { it.key.endsWith(".tag") }.forEach {
            // Keeps only the part after the last slash, so folder segments in the object key are
            // ignored.
            val fullFilename = it.key.substring(it.key.lastIndexOf("/") + 1)
            val fileNumberIndex = fullFilename.lastIndexOf(".")
            if (fileNumberIndex > 0) {
                val newNumber = try {
                    // The number is read from index 3 up to the last dot, so a name like
                    // "abc15.tag" gives "15"; a name that does not parse is logged and counts as
                    // 0.
                    val newNumberStr = fullFilename.substring(3, fileNumberIndex)
                    newNumberStr.toInt()
                } catch (t: NumberFormatException) {
                    AppLogger.logNonFatal(t)
                    0
                }
                // calculates the biggest tag
                if (number == 0 || (number < newNumber)) {
                    number = newNumber
                    lastTag = it
                }
            }
        }
        val file = File(lastTag?.key ?: "")
        return InspectionImporter.loadTag(file.name)
    }

    /**
     * Maps the downloaded JSON into an Inspection marked PREVIEW and migrated to storage, then
     * makes sure its template is installed; if installation fails, the saved inspection is
     * discarded by uuid and TemplateNotFoundException is thrown.
     */
    @Throws(TemplateNotFoundException::class)
    private suspend fun importPreview(
        context: Context,
        previewFile: File,
        inspectionUuid: String?,
        deviceUuid: String?
    ): Inspection {
        return withContext(Dispatchers.IO) {
            val inspectionJSON = InspectionImporter.loadInspectionJson(context, previewFile.absolutePath)
            if (inspectionUuid != null && deviceUuid != null) {
                // The device uuid is updated only when both uuids are known.
                InspectionDbRepository().updateDeviceUuid(inspectionUuid, deviceUuid)
            }

            Inspection.fromJson(context, inspectionJSON, object : InspectionJsonMapper.BeforeSaveListener {
                override fun beforeSaveInspection(inspection: Inspection): Inspection {
                    return inspection.apply {
                        cloudStatus = Inspection.CloudStatus.PREVIEW
                        isMigratedToUseStorage = true
                        this.deviceUuid = deviceUuid
                    }
                }
            })
        }.apply {
            // checks if the type is installed
            if (templateId == null) {
                val installer = TemplateInstaller.get(context.applicationContext as Application)
                when (val result = installer.install(inspectionType!!.type)) {
                    is InstallationResult.Successful -> {
                        // nothing
                    }
                    else -> {
                        // discard
                        InspectionDbRepository().discardByUuid(context, uuid)
                        throw TemplateNotFoundException()
                    }
                }
            }
        }
    }

    /**
     * Lists the objects matching the filename and returns the first one's eTag; first() throws
     * NoSuchElementException when nothing matches.
     */
    private suspend fun queryFileETag(context: Context, cloudTag: CloudTag, filename: String): String? {
        val deviceUuid = cloudTag.deviceUuid
        val inspectionUuid = cloudTag.inspectionUuid
        // checks if the file exists and it's etag
        val objects = withContext(Dispatchers.IO) {
            CloudStorage.listInspectionObjects(context, deviceUuid, inspectionUuid, filename)
        }
        val obj = objects.first()
        return obj.eTag
    }

    // returns the cached inspection when its etag matches, discarding an outdated preview
    private fun searchOnCache(context: Context, cloudTag: CloudTag, eTag: String?): Inspection? {
        return InspectionDbRepository().let {
            // gets the inspections based on the cloudTag
            val cachedInspection = it.findInspection(cloudTag.deviceUuid, cloudTag.inspectionUuid)
            // With no cached inspection the safe call yields null, and the branch then returns
            // null whether or not eTag is also null.
            if (cachedInspection?.etagS3 == eTag) {
                // doesn't need to import, objects match
                cachedInspection
            } else {
                // Only a stale PREVIEW entry is discarded; entries with any other status are kept,
                // but null is still returned, so the download goes ahead.
                if (cachedInspection != null && cachedInspection.cloudStatus == Inspection.CloudStatus.PREVIEW) {
                    // discard using UUID
                    it.discardByUuid(context, cachedInspection.uuid)
                }

                null
            }
        }
    }

    /**
     * Throws NotConnectedException when offline; otherwise runs the steps below in order, because
     * the filename chosen from the tag decides both the ETag lookup and the download key.
     */
    fun downloadPreviewAsync(context: Context, cloudTag: CloudTag, scope: CoroutineScope): Deferred<Inspection> {
        return scope.async(Dispatchers.Default) {
            // fails when offline
            if (!NetworkUtils.isConnected(context)) {
                throw NotConnectedException()
            }

            // 1. TAG
            val lastTag = withContext(Dispatchers.IO) {
                downloadZINSTag(context, cloudTag)
            }
            // Tags numbered 12 or higher use the shared inspection.json name, while lower numbers
            // use the inspection uuid as the filename.
            val filename = if (lastTag.number >= 12 ) {
                "inspection.json"
            } else {
                cloudTag.inspectionUuid + ".json"
            }

            // 2. ETAG
            val objectETag = withContext(Dispatchers.IO) {
                queryFileETag(context, cloudTag, filename)
            }
            // 3. CACHE
            val cachedObj = searchOnCache(context, cloudTag, objectETag)
            if (cachedObj != null) {
                return@async cachedObj
            }

            // 4. DOWNLOAD
            val fileHelper = FileHelper(context)
            // The local target is always named inspection.json, whichever remote filename is
            // downloaded.
            var downloadedFile = fileHelper.getInspectionFile(cloudTag, null, "inspection.json")
            // The key is built as cloud path, device uuid, inspection uuid and filename, joined by
            // slashes.
            val keyPrefix = "${CloudStorage.getCloudPath(context)}/${cloudTag.deviceUuid}/${cloudTag.inspectionUuid}"
            val cloudKey = "$keyPrefix/$filename"
            val result = withContext(Dispatchers.IO) {
                val awsFileTransfer = AWSFileTransfer.getInstance(context)
                awsFileTransfer.download(cloudKey, downloadedFile!!, null)
            }
            when (result) {
                is StorageApi.TransferResult.Success -> {
                    // Nothing to do
                }
                else -> {
                    // Any result other than Success is logged and reported to the caller as a
                    // PreviewDownloadException.
                    AppLogger.logNonFatal((result as StorageApi.TransferResult.Error).exception)
                    throw PreviewDownloadException("Ocorreu um problema ao realizar o download.")
                }
            }

            // 5. IMPORT
            val preview = importPreview(context, downloadedFile!!, cloudTag.inspectionUuid, cloudTag.deviceUuid).apply {
                this.deviceUuid = cloudTag.deviceUuid
                this.etagS3 = objectETag
                InspectionDbRepository().updateInspection(this)
            }

            // Delete temporary download dir
            fileHelper.deleteRecursive(downloadedFile.parentFile)

            preview
        }
    }

}
