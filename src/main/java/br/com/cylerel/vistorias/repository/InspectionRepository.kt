/*
 * Stores and removes an inspection's media (photos, videos, attachments and the map image). Each
 * item pairs a file registered through InspectionFileStorage with a database row written through
 * the photo, video, damage, attachment and address repositories. The media and attachment save
 * methods run on Dispatchers.IO and follow one order: register the file (throwing if that yields
 * null), resolve its local path through FileStorage, insert the row, then copy the returned id
 * onto the model. The media and attachment delete methods remove the row first and only then ask
 * whether the file key is still referenced; they delete the file when it is free and log a
 * non-fatal error otherwise. Reads come back as suspend lists, plain lists or LiveData, and
 * gallery lists are ordered by explicit order and then by date.
 */
package br.com.cylerel.vistorias.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.util.InspectionFileStorage

import app.media.CapturedPhoto
import app.media.MediaNamespaces

import app.inspection.Attachment
import app.inspection.DamageWithChildren
import app.inspection.InspectionPhoto
import app.inspection.InspectionVideo
import app.inspection.Photo
import app.inspection.Video

import uuid.FileUuidGenerator

import java.io.File
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import br.com.cylerel.vistorias.common.ktextensions.combineWith

import app.core.AppLogger

import media.Media

/**
 * The constructor is private, so instances come only from getRepository.
 */
class InspectionRepository private constructor(context: Context) {

    companion object {
        /**
         * Created on the first getRepository call and reused afterwards, so the context passed on
         * any later call is not used.
         */
        private var instance: InspectionRepository? = null
        fun getRepository(context: Context): InspectionRepository {
            if (instance == null) {
                instance = InspectionRepository(context)
            }
            return instance!!
        }
    }

    /**
     * Registers files under an inspection's UUID and hands back the key that is stored on each
     * record; fileStorage then resolves that key to a path and deletes by it.
     */
    private val inspectionStorage = InspectionFileStorage(context)
    private val fileStorage = FileStorage(context)

    private val photoDao = PhotoRepository()
    private val videoDao = VideoRepository()

    private val damageMediaDao = DamageRepository()

    /**
     * Items without media or without an order get Int.MAX_VALUE, so they sort after every ordered
     * item; orders 2, none, 0 sort as 0, 2, none.
     */
    private fun orderNumberKey(galleryItem: MediaPair) = galleryItem.media?.order ?: Int.MAX_VALUE
    /**
     * Second sort key, used only to break ties between equal orders; compareBy places a null date
     * before any non-null date.
     */
    private fun orderTextKey(galleryItem: MediaPair) = galleryItem.media?.date

    /**
     * A null damage still emits an empty list, so observers get a value rather than nothing.
     * Photos come before videos, and this list is not sorted, unlike the one from
     * getGalleryItemsFromDamageId.
     */
    private fun galleryItemsFromDamage(damage: DamageWithChildren?): LiveData<List<MediaPair>> {
        if (damage == null) return liveData { emit(emptyList<MediaPair>()) }
        val photos = damage.photos.map { MediaPair(it.damagePhoto, it.originalPhoto) }
        val videos = damage.videos.map { MediaPair(it.damageVideo, it.originalVideo) }
        val all = photos + videos
        return liveData {
            emit(all)
        }
    }

    fun getGalleryItemsFromDamageIdLive(damageId: Long): LiveData<List<MediaPair>> {
        val liveDamage = damageMediaDao.getDamageLive(damageId)
        // switchMap rebuilds the gallery each time the damage LiveData emits and drops the
        // previous inner LiveData.
        return liveDamage.switchMap { galleryItemsFromDamage(it) }
    }

    suspend fun getGalleryItemsFromDamageId(damageId: Long): List<MediaPair> {
        return withContext(Dispatchers.IO) {
            // A missing damage summary gives an empty list instead of null.
            val dmg = damageMediaDao.getDamageSummary(damageId) ?: return@withContext emptyList()
            val photos = dmg.photos.map { MediaPair(it.damagePhoto, it.originalPhoto) }
            val videos = dmg.videos.map { MediaPair(it.damageVideo, it.originalVideo) }
            // Sorted first by order, then by date; with photo orders 1 and none and a video order
            // 0, the result is video, photo(1), photo(none).
            return@withContext (photos + videos).sortedWith(
                compareBy(::orderNumberKey, ::orderTextKey)
            )
        }
    }

    suspend fun getLastGalleryItemFromDamage(damage: Damage): MediaPair? {
        return withContext(Dispatchers.IO) {
            // Returns null when photoDao has no damage record for this id; otherwise the pair
            // carries the damage photo together with its original photo.
            val b = photoDao.getDamageRecord(damage.id) ?: return@withContext null
            return@withContext MediaPair(b.damagePhoto, b.originalPhoto)
        }
    }

    suspend fun getLastGalleryItemFromInspectionable(inspectionable: InspectionLocation): MediaPair? {
        return withContext(Dispatchers.IO) {
            // Looked up by the location's id3; the pair has no second photo.
            val p = photoDao.getRemotePhoto(inspectionable.id3) ?: return@withContext null
            return@withContext MediaPair(p, null)
        }
    }

    /**
     * Runs on the caller's thread with no dispatcher switch. Photos come before videos, and the
     * list is not sorted.
     */
    fun listMediaForInspectionable(inspectionableId: Long): List<Media> {
        val a = photoDao.getRemotePhotosByInspectionable(inspectionableId)
        val b = videoDao.getRemoteVideosByInspectionable(inspectionableId)
        return a + b
    }

    fun listMediaByIdentifiers(
        inspectionableId: Long, identifiers: Array<String>
    ): List<Media> {
        // Same photos-then-videos concatenation as listMediaForInspectionable, restricted to the
        // given identifiers.
        val a = photoDao.getRemotePhotosByIds(inspectionableId, identifiers)
        val b = videoDao.getRemoteVideosByIds(inspectionableId, identifiers)
        return a + b
    }

    // Sorts only when both lists have items; otherwise returns whichever one is filled.
    private fun mergeGalleryItems(gallery: List<Media>?, videos: List<Media>?): List<Media>? {
        // With both lists null or empty the result is an empty list, never null.
        return if (gallery.isNullOrEmpty() && videos.isNullOrEmpty()) {
            emptyList()
        } else if (gallery.isNullOrEmpty()) {
            videos
        } else if (videos.isNullOrEmpty()) {
            gallery
        } else {
            val images = gallery + videos.orEmpty()
            // Example with photo order 1, video order none and video order 0: the keys 1,
            // MAX_VALUE and 0 give video(0), photo(1), video(none).
            images.sortedWith(compareBy<Media>({ it.order ?: Int.MAX_VALUE }, { it.date }))
        }
    }

    fun liveMediaForInspectionable(inspectionableId: Long): LiveData<List<Media>?> {
        val gallery = livePhotosForInspectionable(inspectionableId)
        val videos = liveVideosForInspectionable(inspectionableId)
        // Each pair of photo and video lists that combineWith passes in goes through
        // mergeGalleryItems, so either side may arrive null or empty.
        return gallery.combineWith(videos) { g, v ->
            mergeGalleryItems(g, v)
        }
    }

    fun updateGalleryOrder(galleryItems: List<MediaPair>) {
        // The order is the position in the given list, starting at 0, and it is written straight
        // to the DAOs on the calling thread.
        var order = 0
        galleryItems.forEach {
            val media = it.media
            when (media) {
                is Photo -> photoDao.updatePhotoOrdering(media.localId, order)
                is Video -> videoDao.updateVideoOrdering(media.localId, order)
            }
            // The counter also advances for items that are neither Photo nor Video, so [photo,
            // null, video] stores orders 0 and 2.
            order++
        }
    }

    suspend fun saveAttachmentOf(inspection: Inspection, file: File): Attachment {
        return withContext(Dispatchers.IO) {
            val attachment = Attachment()
            attachment.label = file.name
            attachment.date = Date()
            attachment.parentId = inspection.id
            // A random UUID keeps keys unique even for files with the same name; a file without an
            // extension yields a key ending in ".", such as "attachments/<uuid>.".
            val key = "attachments/${UUID.randomUUID()}.${file.extension}"
            // Throws before anything is inserted, so a failed registration leaves no attachment
            // row.
            val filePath = inspectionStorage.putAttachment(inspection.uuid, key, file)
                ?: throw Exception("Failed to register attachment to upload")
            attachment.fullPath = filePath
            attachment.storedPath = fileStorage.getFilePath(filePath)
            // The row id returned by the insert is set on the attachment that is returned.
            attachment.rowId = AttachmentRepository().insertAttachment(attachment)
            return@withContext attachment
        }
    }


    /**
     * Blocks the calling thread until the IO work is done; an exception from saveAttachmentOf
     * propagates to the caller.
     */
    fun saveAttachmentBlocking(inspection: Inspection, file: File): Attachment = runBlocking {
        saveAttachmentOf(inspection, file)
    }

    suspend fun deleteAttachment(attachment: Attachment): Any? {
        return withContext(Dispatchers.IO) {
            // The row is removed first, so isFileUnused is asked after this attachment no longer
            // holds the key.
            AttachmentRepository().delete(attachment)
            // The file is deleted only when no record still uses its key.
            val key = attachment.fullPath ?: return@withContext null
            if (AttachmentRepository().isFileUnused(key)) fileStorage.deleteFile(key)
            else AppLogger.logNonFatal(Exception("Trying to delete an Attachment that is not safe to delete: $key"))
        }
    }

    fun deleteAttachmentBlocking(attachment: Attachment): Any? = runBlocking {
        deleteAttachment(attachment)
    }

    /**
     * A null or empty name leaves the attachment unchanged; a name made only of spaces is not
     * empty and is saved. The update runs on the calling thread.
     */
    fun renameAttachment(attachment: Attachment, newName: String?) {
        if (!newName.isNullOrEmpty()) {
            attachment.label = newName
            AttachmentRepository().update(attachment)
        }
    }

    suspend fun savePhoto(
        inspection: Inspection,
        inspectionable: InspectionLocation,
        photoFile: CapturedPhoto
    ): Photo {
        return withContext(Dispatchers.IO) {
            val photo = Photo(photoFile.date, inspectionable.id3)
            // The identifier is generated from the captured file and the photo namespace, and it
            // is then passed to putPhoto as the storage key.
            photo.identifier = FileUuidGenerator.generate(photoFile.file, MediaNamespaces.PHOTOS_NAMESPACE)
            val fileKey =
                inspectionStorage.putPhoto(inspection.uuid, photo.identifier!!, photoFile.file)
                    ?: throw Exception("Failed to register photo to upload")
            photo.absolutePath = fileKey
            photo.filePath = fileStorage.getFilePath(fileKey)
            // The id from the insert replaces whatever id the new Photo had.
            photo.id = photoDao.insertRemotePhoto(photo)
            return@withContext photo
        }
    }

    suspend fun saveVideo(
        inspection: Inspection,
        inspectionable: InspectionLocation,
        file: File
    ): Video {
        return withContext(Dispatchers.IO) {
            val video = Video(inspectionable.id3)
            // One UUID drives both names: key "videos/<u>.mp4" and identifier "video_<u>.mp4".
            val uri = UUID.randomUUID()
            val key = "videos/$uri.mp4"
            video.identifier = "video_$uri.mp4"
            val fileKey =
                inspectionStorage.putVideo(inspection.uuid, key, file)
                    ?: throw Exception("Failed to register video to upload")
            video.absolutePath = fileKey
            video.filePath = fileStorage.getFilePath(fileKey)
            video.id = videoDao.insertRemoteVideo(video)
            return@withContext video
        }
    }


    /**
     * Does not switch dispatcher, and returns true on every path, whether or not a file was
     * deleted.
     */
    suspend fun deletePhoto(photo: Photo, deleteFile: Boolean): Boolean {

        // Deleting the row before the availability check means the check sees only the other
        // records that still use this key.
        photoDao.deleteRemotePhoto(photo)

        if (deleteFile && photo.absolutePath != null) {
            val key = photo.absolutePath!!
            if (photoDao.isFileKeyAvailable(key)) {
                fileStorage.deleteFile(key)
                return true
            }
        }

        // Reached with deleteFile set only when the path is null or the key is still in use, so
        // the file is kept and the case is logged.
        if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a Photo that is not safe to dele: ${photo.absolutePath}"))
        }

        return true

    }

    /**
     * Blocks the calling thread until deletePhoto returns.
     */
    fun deletePhotoBlocking(photo: Photo, deleteFile: Boolean): Boolean = runBlocking {
        deletePhoto(photo, deleteFile)
    }

    /**
     * Same steps as deletePhoto, applied to videos through videoDao.
     */
    suspend fun deleteVideo(video: Video, deleteFile: Boolean): Boolean {

        videoDao.deleteRemoteVideo(video)

        if (deleteFile && video.absolutePath != null) {
            val key = video.absolutePath!!
            if (videoDao.isFileKeyAvailable(key)) {
                fileStorage.deleteFile(key)
                return true
            }
        }

        if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a Video that is not safe to delete: ${video.absolutePath}"))
        }

        return true

    }

    /**
     * Hands back the DAO's LiveData unchanged; liveMediaForInspectionable combines it with the
     * video stream.
     */
    fun livePhotosForInspectionable(inspectionableId: Long): LiveData<List<Photo>> {
        return photoDao.observeRemotePhotos(inspectionableId)
    }

    fun liveVideosForInspectionable(inspectionableId: Long): LiveData<List<Video>> {
        return videoDao.observeRemoteVideos(inspectionableId)
    }

    fun liveGeneralInfoPhotos(generalInfoId: Long): LiveData<List<InspectionPhoto>> {
        return photoDao.observePhotoEntitiesForGeneralInfo(generalInfoId)
    }

    fun liveGeneralInfoPhotoSummaries(generalInfoId: Long): LiveData<List<InspectionPhoto>> {
        return photoDao.observePhotoEntitiesByGeneralInfo(generalInfoId)
    }

    fun liveGeneralInfoVideos(generalInfoId: Long): LiveData<List<InspectionVideo>> {
        return videoDao.observeVideoEntitiesForGeneralInfo(generalInfoId)
    }

    fun liveGeneralInfoVideoSummaries(generalInfoId: Long): LiveData<List<InspectionVideo>> {
        return videoDao.observeVideoEntitiesByGeneralInfo(generalInfoId)
    }

    /**
     * Unlike deletePhoto, a null fullPath enters the first branch and is logged as a
     * RuntimeException. A path that is still in use gets the "not safe" log, and deleteFile=false
     * only removes the row. The method returns true in every case.
     */
    suspend fun deleteGeneralInfoPhoto(generalInfoPhoto: InspectionPhoto, deleteFile: Boolean): Boolean {
        photoDao.deletePhoto(generalInfoPhoto)

        if (deleteFile && (generalInfoPhoto.fullPath == null || photoDao.isFileKeyAvailable(generalInfoPhoto.fullPath!!))) {
            if (generalInfoPhoto.fullPath != null) {
                fileStorage.deleteFile(generalInfoPhoto.fullPath!!)
            } else {
                AppLogger.logNonFatal(RuntimeException("Trying to delete a generalInfoPhoto with fileKey null. $generalInfoPhoto"))
            }
        } else if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a generalInfoPhoto that is not safe to delete: ${generalInfoPhoto.fullPath}"))
        }

        return true

    }

    /**
     * Mirrors deleteGeneralInfoPhoto through videoDao, with the same three outcomes and an
     * unconditional true.
     */
    suspend fun deleteGeneralInfoVideo(generalInfoVideo: InspectionVideo, deleteFile: Boolean): Boolean {
        videoDao.deleteVideoEntity(generalInfoVideo)

        if (deleteFile && (generalInfoVideo.fullPath == null || videoDao.isFileKeyAvailable(generalInfoVideo.fullPath!!))) {
            if (generalInfoVideo.fullPath != null) {
                fileStorage.deleteFile(generalInfoVideo.fullPath!!)
            } else {
                AppLogger.logNonFatal(RuntimeException("Trying to delete a generalInfoVideo with fileKey null. $generalInfoVideo"))
            }
        } else if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a generalInfoVideo that is not safe to delete: ${generalInfoVideo.fullPath}"))
        }

        return true

    }

    /**
     * Same flow as savePhoto, but it links the photo to a general info id and stores the insert
     * result in recordId.
     */
    suspend fun saveGeneralInfoPhoto(
        inspection: Inspection,
        generalInfoId: Long,
        photoFile: CapturedPhoto,
    ): InspectionPhoto {
        return withContext(Dispatchers.IO) {
            val photo = InspectionPhoto(photoFile.date, generalInfoId)
            photo.identifier = FileUuidGenerator.generate(photoFile.file, MediaNamespaces.PHOTOS_NAMESPACE)
            val fileKey = inspectionStorage.putPhoto(
                inspection.uuid,
                photo.identifier!!,
                photoFile.file
            )
                ?: throw Exception("Failed to register photo to upload")
            photo.fullPath = fileKey
            photo.filePath = fileStorage.getFilePath(fileKey)
            photo.recordId = photoDao.insertPhoto(photo)

            return@withContext photo
        }
    }

    suspend fun saveGeneralInfoVideo(
        inspection: Inspection,
        generalInfoId: Long,
        file: File
    ): InspectionVideo {
        return withContext(Dispatchers.IO) {
            // The date is the save time, not a date carried by the file.
            val video = InspectionVideo(Date(), generalInfoId)
            val uuid = UUID.randomUUID()
            val key = "videos/${uuid}.mp4"
            video.identifier = "video_$uuid.mp4"
            val fileKey = inspectionStorage.putVideo(
                inspection.uuid,
                key,
                file
            )
                ?: throw Exception("Failed to register video to upload")

            video.fullPath = fileKey
            video.filePath = fileStorage.getFilePath(fileKey)
            video.recordId = videoDao.insertVideoEntity(video)

            return@withContext video
        }
    }


    suspend fun saveDamagePhoto(
        inspection: Inspection,
        damage: Damage,
        photoFile: CapturedPhoto,
        originalPhotoId: Long
    ): DamagePhoto {

        return withContext(Dispatchers.IO) {

            // When no photo has originalPhotoId, the damage photo is built without an original
            // instead of failing.
            val originalPhoto = photoDao.getRemotePhotoById(originalPhotoId)
            val photo = if (originalPhoto != null) {
                DamagePhoto(photoFile.date, originalPhoto)
            } else {
                DamagePhoto(photoFile.date)
            }
            val fileKey = FileUuidGenerator.generate(photoFile.file, MediaNamespaces.PHOTOS_NAMESPACE)
            photo.identifier = (fileKey)
            val filePath = inspectionStorage.putPhoto(inspection.uuid, photo.identifier!!, photoFile.file)
                ?: throw Exception("Failed to register photo to upload")
            photo.storagePath = filePath
            // The path is resolved from the key returned by putPhoto, not from the identifier.
            photo.filePath = fileStorage.getFilePath(photo.storagePath!!)
            // Links to the damage's localId, which is also the id that copyMediasToDamage and
            // saveDamageVideo use.
            photo.damageId = damage.localId
            photo.localId = photoDao.insertModelPhoto(photo)
            return@withContext photo
        }
    }

    /**
     * Creates only damage-side rows that point at already stored photos and videos; no file is
     * copied or registered.
     */
    suspend fun copyMediasToDamage(
        damage: Damage,
        identifiersToCopy: Array<String>
    ) {
        withContext(Dispatchers.IO) {
            val photoRepository = PhotoRepository()
            val videoRepository = VideoRepository()

            // damage.inspectionId!! throws before any insert when the id is null. The lookup
            // passes that inspection id as its first argument.
            for (p in photoRepository.getRemotePhotosByIds(damage.inspectionId!!, identifiersToCopy)) {
                val damagePhoto = DamagePhoto(p)
                damagePhoto.damageId = damage.localId
                photoRepository.insertModelPhoto(damagePhoto)
            }

            for (v in videoRepository.getRemoteVideosByIds(damage.inspectionId!!, identifiersToCopy)) {
                val damageVideo = DamageVideo(v)
                damageVideo.setDamageId(damage.localId)
                videoRepository.insertModelVideo(damageVideo)
            }
        }
    }

    suspend fun saveDamageVideo(
        inspection: Inspection,
        damage: Damage,
        file: File
    ): DamageVideo {
        return withContext(Dispatchers.IO) {
            val video = DamageVideo()
            // Same UUID naming as saveVideo, so the key and identifier share "<u>".
            val uri = UUID.randomUUID()
            val key = "videos/$uri.mp4"
            video.identifier = "video_$uri.mp4"
            val fileKey = inspectionStorage.putVideo(inspection.uuid, key, file)
                ?: throw Exception("Failed to register video to upload")
            // The file key is stored through setSourcePath, and deleteDamageVideo reads it back
            // through getSourcePath.
            video.setSourcePath(fileKey)
            video.filePath = fileStorage.getFilePath(fileKey)
            video.setDamageId(damage.localId)
            video.id = videoDao.insertModelVideo(video)
            return@withContext video
        }
    }

    /**
     * The row is removed first. A null storagePath is logged as a RuntimeException, a path still
     * in use is logged and kept, and otherwise the file is deleted. The result is true in every
     * case.
     */
    suspend fun deleteDamagePhoto(damagePhoto: DamagePhoto, deleteFile: Boolean): Boolean {
        photoDao.deleteModelPhoto(damagePhoto)

        if (deleteFile && (damagePhoto.storagePath == null || photoDao.isFileKeyAvailable(damagePhoto.storagePath!!))) {
            if (damagePhoto.storagePath != null) {
                fileStorage.deleteFile(damagePhoto.storagePath!!)
            } else {
                AppLogger.logNonFatal(RuntimeException("Trying to delete a DamagePhoto with fileKey null. $damagePhoto"))
            }
        } else if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a DamagePhoto that is not safe to delete: ${damagePhoto.storagePath}"))
        }
        return true
    }

    fun deleteDamagePhotoBlocking(damagePhoto: DamagePhoto, deleteFile: Boolean): Boolean {

    // Blocks the calling thread until the deletion and any file removal finish.
    return runBlocking {
        deleteDamagePhoto(damagePhoto, deleteFile)
     }

    }

    suspend fun deleteDamageVideo(damageVideo: DamageVideo, deleteFile: Boolean): Boolean {

        videoDao.deleteModelVideo(damageVideo)

        // getSourcePath is read again at each step here, so the same key is checked and then
        // deleted.
        if (deleteFile && (damageVideo.getSourcePath() == null || videoDao.isFileKeyAvailable(damageVideo.getSourcePath()!!))) {
            if (damageVideo.getSourcePath() != null) {
                fileStorage.deleteFile(damageVideo.getSourcePath()!!)
            } else {
                AppLogger.logNonFatal(RuntimeException("Trying to delete a DamageVideo with fileKey null. $damageVideo"))
            }
        } else if (deleteFile) {
            AppLogger.logNonFatal(Exception("Trying to delete a DamageVideo that is not safe to delete: ${damageVideo.getSourcePath()}"))
        }

        return true
    }

    /**
     * Blocking wrapper that returns deleteDamageVideo's result.
     */
    fun deleteDamageVideoBlocking(damageVideo: DamageVideo, deleteFile: Boolean): Boolean = runBlocking{
        deleteDamageVideo(damageVideo, deleteFile)
    }

    /**
     * Returns a File only when the address has a map path and that file exists on disk; otherwise
     * it returns null.
     */
    fun getInspectionFile(inspection: Inspection): File? {
        val mapFileKey = inspection.address.mapFilePath
        var file: File? = null
        mapFileKey?.let {
            file = File(mapFileKey)
            // This return leaves getInspectionFile itself, not just the let block.
            return if (file!!.exists()) file else null
        }
        return null
    }

    suspend fun saveMap(inspection: Inspection, mapFile: File, override: Boolean) {
        val address = inspection.address
        // An address without coordinates leaves the map untouched.
        val latlng = address.toLatLng() ?: return
        // Example: latitude -23.5 and longitude -46.6 give "map_-23.5_-46.6.png"; %s uses each
        // Double's toString.
        val newMapFileName = String.format("map_%1\$s_%2\$s.png", latlng.latitude, latlng.longitude)
        val oldFileKey = address.mapFileKey
        if (oldFileKey != null) {
            // Without override, a stored path that already contains the same file name means the
            // coordinates have not changed, so nothing is replaced.
            if (!override) {
                val mapFilePath = address.mapFilePath
                if (mapFilePath != null && mapFilePath.contains(newMapFileName)) {
                    // Do nothing as the existing map is the same coordinates
                    return
                }
            }
            // The address is cleared and saved before the old file is deleted, so it never points
            // at a removed file. If putInspectionFile then throws, the address is left with no
            // map.
            address.mapFileKey = null
            address.mapFilePath = null
            AddressRepository().updateAddress(address)
            fileStorage.deleteFile(oldFileKey)
        }
        val fileKey = inspectionStorage.putInspectionFile(inspection.uuid, newMapFileName, mapFile)
                ?: throw Exception("Failed to register map file to upload")
        address.mapFileKey = fileKey
        // Resolved from the new key just stored on the address; the address update persists both
        // fields together.
        address.mapFilePath = fileStorage.getFilePath(address.mapFileKey!!)
        AddressRepository().updateAddress(address)
    }

    suspend fun deleteMap(inspection: Inspection): Boolean {
        // The address is reloaded by inspection id instead of taken from inspection.address.
        val address = AddressRepository().getAddressByInspectionId(inspection.id)
                ?: return false
        val fileKey = address.mapFileKey ?: return false

        // The address fields are cleared only when deleteFile reports success. The method returns
        // false for a missing address, a missing key or a failed delete.
        if (fileStorage.deleteFile(fileKey)) {
            address.mapFilePath = null
            address.mapFileKey = null
            AddressRepository().updateAddress(address)
            return true
        }
        return false
    }

}
