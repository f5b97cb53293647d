/*
 * Imports one inspection from an unzipped folder by reading its JSON, rejecting it if the uuid
 * already exists or its template is missing or not importable, and then building and saving an
 * Inspection from it. It then sets the size, validates, checks or prunes media records whose files
 * are not in the folder, and hands the folder to fileStorage keyed by the inspection uuid. The
 * paths to the JSON and tag files are derived lazily from the parsed tag, so the tag is parsed the
 * first time jsonPath is read, inside createTask's first try. Cancellation is checked between
 * steps. Once the Inspection exists, cancellation, corrupt media and IO failures all call
 * discardInspection, which deletes it and logs an analytics event.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import android.content.Context
import android.os.Process
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.UuidUtils
import br.com.cylerel.vistorias.common.tags.Tag
import br.com.cylerel.vistorias.common.tags.VistoriaEntradaTag
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionJsonMapper
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.zip.importer.exception.CorruptedZINSFileException
import br.com.cylerel.vistorias.ui.zip.importer.exception.ImportNotAllowedException
import br.com.cylerel.vistorias.ui.zip.importer.exception.InspectionAlreadyExistsException
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotFoundException
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotInstalledException
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.validation.Validator
import java.io.File
import java.io.IOException
import java.util.EnumSet
import app.core.AppLogger
import org.json.JSONObject
import app.sync.result.SyncState

/**
 * Imports one inspection from an unzipped folder. createTask returns null when cancelled,
 * SyncState.Failure on any rejected or failed step, and SyncState.Payload once the folder has been handed
 * to fileStorage.
 */
class InspectionImporter(
    context: Context,
    private val zipFilesFolder: File,
    private val importOptions: EnumSet<ImportOptions>
) : Importer(context) {
    /**
     * Thrown by loadInspectionJson when FileHelper returns null for the JSON file.
     */
    class InspectionJSONNullException : ImporterException()

    private val attachmentRepository = PhotoRepository()
    private val mediaRepository = VideoRepository()
    private val inspectionRepository = InspectionDbRepository()
    private val infoRepository = InspectionableDbRepository()
    /**
     * Obtained from the importer's context; at the end of createTask it receives the whole
     * unzipped folder under the inspection uuid.
     */
    private val fileStorage: InspectionFileStorage = InspectionFileStorage.getInstance(this.context)


    /**
     * When set, createTask deletes media records whose files are missing instead of rejecting the
     * whole import.
     */
    private val isImportCorruptAnyway: Boolean
        get() = importOptions.contains(ImportOptions.IMPORT_CORRUPT_INSPECTION_ANYWAY)

    /**
     * When set, the existing-uuid check is skipped and createInspection saves the copy under a
     * freshly generated uuid.
     */
    private val isImportDuplicateAnyway: Boolean
        get() = importOptions.contains(ImportOptions.IMPORT_DUPLICATE_INSPECTION_ANYWAY)

    /**
     * Logs inspection_delete with reason import_error before deleting the inspection by id;
     * inspectionType must be non-null, since the !! throws otherwise.
     */
    private fun discardInspection(inspection: Inspection) {
        val eventType = "inspection_delete"
        val eventParams = arrayOf(
            EventParam("inspection_id", inspection.uuid),
            EventParam("inspection_name", inspection.building.getStringId()),
            EventParam("inspection_type", inspection.inspectionType!!.type),
            EventParam("reason", "import_error")
        )
        AnalyticsTracker.logEventWithParams(eventType, *eventParams)

        inspectionRepository.deleteInspection(context, inspection.id, true)
    }

    /**
     * With the duplicate option, InspectionSaveCallback replaces the uuid before saving, so the
     * copy does not collide with the stored inspection, and the building record is then updated
     * through infoRepository; otherwise the JSON is mapped unchanged.
     */
    private fun createInspection(jsonObject: JSONObject): Inspection {
        return if (isImportDuplicateAnyway) {
            val inspection = Inspection.fromJson(
                context,
                jsonObject,
                InspectionSaveCallback()
            )
            infoRepository.updateInspectionable(inspection.building)
            inspection
        } else {
            Inspection.fromJson(context, jsonObject)
        }
    }

    /**
     * Walks the same six repository queries as collectCorruptedMedia (remote, entity and model
     * photos, then videos) and deletes each record whose file is not found under zipFilesFolder.
     * Keep both methods' query lists in step so that the check and the prune treat the same
     * records.
     */
    private fun removeCorruptedMedia(inspection: Inspection) {
        for (photo in attachmentRepository.getRemotePhotosByInspection(inspection.id)) {
            if (!photo.hasFileOnDisk(zipFilesFolder.absolutePath)) {
                attachmentRepository.deleteRemotePhoto(photo)
            }
        }
        for (photo in attachmentRepository.getPhotoEntitiesByInspection(inspection.id)) {
            if (!photo.existsInInspection(zipFilesFolder.absolutePath)) {
                attachmentRepository.deletePhoto(photo)
            }
        }
        for (modelPhoto in attachmentRepository.getPhotosByInspection(inspection.id)) {
            if (!modelPhoto.fileExists(zipFilesFolder.absolutePath)) {
                attachmentRepository.deleteModelPhoto(modelPhoto)
            }
        }
        for (video in mediaRepository.getRemoteVideosByInspection(inspection.id)) {
            if (!video.hasFileOnDisk(zipFilesFolder.absolutePath)) {
                mediaRepository.deleteRemoteVideo(video)
            }
        }
        for (video in mediaRepository.getVideoEntitiesByInspection(inspection.id)) {
            if (!video.existsInInspection(zipFilesFolder.absolutePath)) {
                mediaRepository.deleteVideoEntity(video)
            }
        }
        for (modelVideo in mediaRepository.getVideosByInspection(inspection.id)) {
            if (!modelVideo.hasVideoFile(zipFilesFolder.absolutePath)) {
                mediaRepository.deleteModelVideo(modelVideo)
            }
        }
    }

    /**
     * The counts come from distinct identifiers and include videos. For example, 2 missing out of
     * 10 distinct media gives corruptedPhotosCount 2 and totalPhotosCount 10.
     */
    @Throws(CorruptedZINSFileException::class)
    private fun checkCorruptedMedia(inspection: Inspection) {
        val report = collectCorruptedMedia(inspection)
        val corruptedMediaCount = report.corruptedMediasFound.size
        if (corruptedMediaCount > 0) {
            throw CorruptedZINSFileException(
                corruptedPhotosCount = corruptedMediaCount,
                totalPhotosCount = report.totalMediasCount
            )
        }
    }

    /**
     * Identifiers go into sets, so a record seen twice, or an identifier shared across kinds,
     * counts once in both numbers. Each identifier accessor throws if the record has no
     * identifier.
     */
    private fun collectCorruptedMedia(inspection: Inspection): MediasReport {
        val corruptedMedias = mutableSetOf<String>()
        val allMedias = mutableSetOf<String>()

        for (photo in attachmentRepository.getRemotePhotosByInspection(inspection.id)) {
            allMedias += photo.identifierOrThrow

            if (!photo.hasFileOnDisk(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(photo.identifierOrThrow)
            }
        }
        for (photo in attachmentRepository.getPhotoEntitiesByInspection(inspection.id)) {
            allMedias += photo.requireIdentifier()

            if (!photo.existsInInspection(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(photo.requireIdentifier())
            }
        }
        for (photo in attachmentRepository.getPhotosByInspection(inspection.id)) {
            allMedias += photo.getRequiredIdentifier()

            if (!photo.fileExists(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(photo.getRequiredIdentifier())
            }
        }

        for (video in mediaRepository.getRemoteVideosByInspection(inspection.id)) {
            allMedias += video.identifierOrThrow

            if (!video.hasFileOnDisk(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(video.identifierOrThrow)
            }
        }
        for (video in mediaRepository.getVideoEntitiesByInspection(inspection.id)) {
            allMedias += video.requireIdentifier()

            if (!video.existsInInspection(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(video.requireIdentifier())
            }
        }
        for (video in mediaRepository.getVideosByInspection(inspection.id)) {
            allMedias += video.getIdentifierNonNull()

            if (!video.hasVideoFile(zipFilesFolder.absolutePath)) {
                corruptedMedias.add(video.getIdentifierNonNull())
            }
        }

        return MediasReport(corruptedMedias, allMedias.size)
    }

    override fun createTask(): SyncState? {
        // Any exception here, including a tag parse error raised by the first read of the lazy
        // jsonPath, becomes a Failure before anything has been saved.
        val jsonObject: JSONObject = try {
            loadInspectionJson(context, jsonPath)
        } catch (e: Exception) {
            return SyncState.Failure(e)
        }

        // Without the duplicate option this uuid must be non-null, because the lookup below uses
        // uuid!!.
        val uuid: String? = InspectionJsonMapper.extractId(jsonObject)

        if (!isImportDuplicateAnyway) {
            val existingInspection = inspectionRepository.getInspectionByUuid(uuid!!)
            if (existingInspection != null) {
                return SyncState.Failure(InspectionAlreadyExistsException())
            }
        }

        // Nothing has been persisted yet, so cancelling needs no cleanup.
        if (isCancelled) {
            return null
        }

        val templateUUID: String = InspectionJsonMapper.extractTemplateId(jsonObject)

        // The template must be installed. If it is only available, the failure carries its name so
        // the user can install it; if it is neither, TemplateNotFoundException is returned.
        val template = Templates.getByUUID(templateUUID)
        if (template == null) {
            val availableTemplate = Templates.getAvailableTemplateByUUID(templateUUID)
            if (availableTemplate != null) {
                return SyncState.Failure(TemplateNotInstalledException(availableTemplate.name))
            }
            return SyncState.Failure(TemplateNotFoundException())
        }

        if (!template.isAllowedToImport()) {
            return SyncState.Failure(
                ImportNotAllowedException(
                    InspectionType.findByType(template.inspectionType)
                )
            )
        }

        // From here the inspection is in the repository, so every later cancel, media or IO exit
        // calls discardInspection.
        val inspection = createInspection(jsonObject)

        // Only inspections that use the file storage get their total size from the unzipped
        // folder, stored through updateSyncState.
        if (inspection.isMigratedToUseStorage == true) {
            // The elapsed time is converted from nanoseconds to seconds, so 1_500_000_000 ns is
            // logged as 1.5s.
            val calculateSize = System.nanoTime()

            val totalSize = FileHelper.computeSize(zipFilesFolder)

            inspection.size = totalSize

            inspectionRepository.updateSyncState(inspection)

            val elapsedTime = (System.nanoTime() - calculateSize) / 1_000_000_000.0

            AppLogger.logError(
                "NK-timer-zip", "import calculateSize <${inspection.uuid}> (thread ${Process.myTid()}). elapsed: ${elapsedTime}s"
            )
        }

        if (isCancelled) {
            discardInspection(inspection)
            return null
        }

        // Validation runs synchronously against the template before the media checks.
        Validator.validateBlocking(inspection, template)

        if (tag.number < VERSION_THRESHOLD) {
            // Delete thumbnails that zips with older tag versions carry
            helper.deleteMatchingFiles(zipFilesFolder.absolutePath + "/Photos", "-Thumbnail.jpg")
        }

        // Without the corrupt option, even one missing media file rejects the import and removes
        // the saved inspection.
        if (isImportCorruptAnyway) {
            removeCorruptedMedia(inspection)
        } else {
            try {
                checkCorruptedMedia(inspection)
            } catch (e: CorruptedZINSFileException) {
                discardInspection(inspection)
                return SyncState.Failure(e)
            }
        }

        if (isCancelled) {
            discardInspection(inspection)
            return null
        }

        try {
            // the json and tag files are removed before the folder is stored
            helper.deleteFile(jsonPath)
            helper.deleteFile(tagPath)

            // If this store throws IOException, the inspection is discarded, although the json and
            // tag files were already deleted by the lines above.
            fileStorage.putDirectory2(inspection.uuid, zipFilesFolder)
        } catch (e: IOException) {
            discardInspection(inspection)
            return SyncState.Failure(e)
        }

        // The uuid passed here is the one read from the JSON, even when the duplicate option gave
        // the saved inspection a new uuid.
        return SyncState.Payload(
            inspection,
            jsonPath,
            tag.fileName,
            uuid,
            isImportDuplicateAnyway,
        )
    }

    /**
     * Reading this forces the lazy tag, because the file name depends on the tag number.
     */
    private val jsonPath: String by lazy { buildJsonPath(this) }

    /**
     * Tags numbered below 12 use the first json file found in the folder; tag 12 and above use the
     * fixed name. For example, tag 11 gives the first json file found, and tag 12 gives
     * folder/inspection.json.
     */
    private fun buildJsonPath(importer: InspectionImporter): String {
        val jsonFilename: String = if (importer.tag.number < 12) {
            importer.helper.findFirstFileName(importer.zipFilesFolder, "json")
        } else {
            "inspection.json"
        }

        return importer.zipFilesFolder.absolutePath + "/" + jsonFilename
    }


    private val tagPath: String by lazy { buildTagPath(this) }

    private fun buildTagPath(importer: InspectionImporter): String {
        // Uses canonicalPath, while jsonPath uses absolutePath; both point into zipFilesFolder.
        return importer.zipFilesFolder.canonicalPath + "/" + importer.tag.fileName
    }


    /**
     * Parsed from the first file found with the tag extension; it is shared by jsonPath, tagPath,
     * the thumbnail check and the Payload.
     */
    private val tag: VistoriaEntradaTag by lazy { buildTag(this) }
    private fun buildTag(importer: InspectionImporter): VistoriaEntradaTag {
        val tagFileName = importer.helper.findFirstFileName(importer.zipFilesFolder, "tag")
        return loadTag(tagFileName)
    }

    // Gives the duplicated inspection a new uuid before it is saved
    private class InspectionSaveCallback : InspectionJsonMapper.BeforeSaveListener {
        override fun beforeSaveInspection(inspection: Inspection): Inspection {
            inspection.uuid = UuidUtils.randomUuid()
            return inspection
        }
    }

    /**
     * Holds the distinct missing identifiers and the count of all distinct identifiers.
     */
    private data class MediasReport(
        val corruptedMediasFound: Set<String>,
        val totalMediasCount: Int
    )

    companion object {
        /**
         * Tag numbers below this trigger deletion of the bundled -Thumbnail.jpg files.
         */
        const val VERSION_THRESHOLD: Int = 8

        /**
         * Only the two known tag errors are logged as non-fatal before being rethrown; any other
         * exception from parse propagates without logging.
         */
        fun loadTag(tagFileName: String?): VistoriaEntradaTag {
            try {
                return VistoriaEntradaTag.parse(tagFileName)
            } catch ( e: Tag.TagFromVistoriaSaidaException) {
                AppLogger.logNonFatal(e)

                throw e
            } catch ( e: Tag.UnsupportedFormatException) {
                AppLogger.logNonFatal(e)

                throw e
            }
        }

        /**
         * A null read is logged as a non-fatal RuntimeException and then surfaces as
         * InspectionJSONNullException.
         */
        fun loadInspectionJson(context: Context, jsonFilePath: String): JSONObject {
            val helper = FileHelper(context)

            val inspectionJson = helper.readJsonFile(jsonFilePath)
            if (inspectionJson == null) {
                val e = RuntimeException("Something is wrong, inspectionJSON is null")
                AppLogger.logNonFatal(e)

                throw InspectionJSONNullException()
            }

            return inspectionJson
        }
    }
}
