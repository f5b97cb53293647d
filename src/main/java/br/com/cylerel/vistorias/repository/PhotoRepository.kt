/*
 * Collects the photo database calls behind one object, passing damage photos (DamagePhoto),
 * general-info photos (InspectionPhoto) and remote photos (Photo) straight to the one photo DAO
 * taken from the shared InspectionsDatabase. Almost every member is a one-line forward; the only
 * logic of its own is the retry loop in generateUniqueId, the zero-count test in
 * isFileKeyAvailable and the branch on the optional toPDF flag. The DAO reference is the only
 * state, so calls need no set order.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.common.UuidUtils
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.DamagePhoto

import app.inspection.InspectionPhoto
import app.inspection.Photo

class PhotoRepository {

    private val database = InspectionsDatabase.requireInstance
    private val photoDao = database.photoDao()

    // DamagePhoto operations

    fun insertModelPhoto(photo: DamagePhoto) = photoDao.insertDamagePhoto(photo)

    /**
     * The whole list is written through the DAO's bulk insert call; no separate update query is
     * used here.
     */
    fun updateModelPhotos(photos: List<DamagePhoto>) = photoDao.insertDamagePhotos(photos)

    fun deleteModelPhoto(photo: DamagePhoto) = photoDao.deleteDamagePhoto(photo)

    fun getPhotoByDamage(damageId: Long) = photoDao.getDamagePhotoByDamage(damageId)

    fun getPhotosByDamage(damageId: Long) = photoDao.getDamagePhotosByDamage(damageId)

    fun getPhotosByInspection(inspectionId: Long) = photoDao.getDamagePhotosByInspection(inspectionId)

    fun getPhotosByInspectionable(inspectionableId: Long) = photoDao.getDamagePhotosByInspectionable(inspectionableId)

    fun getPhotoEntitiesByInspection(inspectionId: Long) = photoDao.getGeneralInfoPhotosByInspection(inspectionId)

    fun observePhotoEntitiesByGeneralInfo(generalInfoId: Long) = photoDao.getGeneralInfoPhotosLiveData(generalInfoId)

    /**
     * Yields null when no photo with that UUID is stored for the inspectionable, otherwise just
     * its localId rather than the whole row.
     */
    fun findPhotoIdByUuid(originalPhotoUUid: String, inspectionableId: Long) = photoDao.getPhotoByUuid(originalPhotoUUid, inspectionableId)?.localId

    fun updatePhotos(photos: List<InspectionPhoto>) = photoDao.insertGeneralInfoPhotos(photos)

    /**
     * True only when the stored count for the key is exactly 0; any count of 1 or more means the
     * key is already in use.
     */
    fun isFileKeyAvailable(fileKey: String) = photoDao.countByFileKey(fileKey) == 0

    /**
     * Draws a random UUID and recurses with a fresh draw whenever the DAO already counts a photo
     * with it, so the returned value had a count of 0 when checked; one collision means two draws.
     */
    fun generateUniqueId(): String {
        val uuid = UuidUtils.randomUuid()
        when {
            // Just to avoid collisions
            photoDao.countByUuid(uuid) > 0 -> return generateUniqueId()
            else -> return uuid
        }
    }

    fun updatePhotoOrdering(photoId: Long, ordering: Int) = photoDao.updatePhotoOrdering(photoId, ordering)

    fun updatePhoto(photo: InspectionPhoto) = photoDao.updateGeneralInfoPhoto(photo)

    fun getPhotoEntitiesByGeneralInfo(generalInfoId: Long) = photoDao.getGeneralInfoPhotos(generalInfoId)

    fun countPhotos(inspectionableId: Long) = photoDao.countByInspectionable(inspectionableId)

    // generalInfoId -> generalInfoPhotos
    fun getPhotoEntitiesByGeneralInfoId(generalInfoId: Long) = photoDao.getGeneralInfoPhotosList(generalInfoId)

    // generalInfoId -> generalInfoPhotos
    fun observePhotoEntitiesForGeneralInfo(generalInfoId: Long) = photoDao.getGeneralInfoPhotosListLiveData(generalInfoId)

    fun deletePhoto(photo: InspectionPhoto) = photoDao.deleteGeneralInfoPhoto(photo)

    fun insertPhoto(photo: InspectionPhoto) = photoDao.insertGeneralInfoPhoto(photo)

    fun getRemotePhotosByInspection(inspectionId: Long) = photoDao.getPhotosByInspection(inspectionId)

    /**
     * A null toPDF skips the PDF flag and uses the plain per-inspectionable query; a true or false
     * value instead goes to the PDF query as its argument.
     */
    fun getRemotePhotosByInspectionable(inspectionableId: Long, toPDF: Boolean? = null) = if (toPDF != null) {
        photoDao.getPhotosForPdf(inspectionableId, toPDF)
    } else {
        photoDao.getPhotosByInspectionable(inspectionableId)
    }

    fun getRemotePhotosExcluding(inspectionableId: Long, ignoredIds: List<Long>) = photoDao.getPhotosExcludingIds(inspectionableId, ignoredIds)

    /**
     * Same null-versus-value choice as getRemotePhotosByInspectionable, routed to the DAO's
     * LiveData queries for observation.
     */
    fun observeRemotePhotos(inspectionableId: Long, toPDF: Boolean? = null) = if (toPDF != null) {
        photoDao.getPhotosForPdfLiveData(inspectionableId, toPDF)
    } else {
        photoDao.getPhotosLiveData(inspectionableId)
    }

    fun getRemotePhoto(inspectionableId: Long) = photoDao.getPhotoByInspectionable(inspectionableId)

    fun getRemotePhotoById(photoId: Long) = photoDao.getPhotoById(photoId)

    fun getRemotePhotoByUuid(inspectionableId: Long, id: String)=
        photoDao.getPhotoByInspectionableAndIdentifier(inspectionableId, id)

    fun getRemotePhotoByIdentifier(identifier: String) = photoDao.getPhotoByIdentifier(identifier)

    fun getRemotePhotosByIds(inspectionableId: Long, ids: Array<String>) = photoDao.getPhotosByIdentifiers(inspectionableId, ids)

    fun insertRemotePhoto(photo: Photo) = photoDao.insertPhoto(photo)

    fun updateRemotePhoto(photo: Photo) = photoDao.updatePhoto(photo)

    fun updateRemotePhotos(photos: List<Photo>) = photoDao.insertPhotos(photos)

    fun deleteRemotePhoto(photo: Photo) = photoDao.deletePhoto(photo)

    fun getDamageRecords(damageId: Long) = photoDao.getPhotoItemsByDamage(damageId)
    fun getDamageRecord(damageId: Long) = photoDao.getPhotoItemByDamage(damageId)

}
