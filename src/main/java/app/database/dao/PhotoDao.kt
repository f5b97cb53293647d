/*
 * Declares storage for three photo families: Photo rows of an inspectionable, InspectionPhoto rows
 * of a general-info record, and DamagePhoto rows of a damage. Each family has single and batch
 * inserts and a delete. Photo and DamagePhoto rows also carry a ValidationResult by id. Reads come
 * once, and for Photo and InspectionPhoto also as LiveData. Photo rows also have ordering, counts
 * by file key, uuid, building or inspectionable, and lookups by identifier.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.DamagePhotoWithChildren
import app.inspection.InspectionPhoto
import app.inspection.Photo
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class PhotoDao {
    public abstract fun insertPhoto(photo: Photo): Long

    public abstract fun updatePhoto(photo: Photo)

    public abstract fun deletePhoto(photo: Photo)

    public abstract fun getPhotoById(id: Long): Photo?

    public abstract fun countByFileKey(fileKey: String): Int

    public abstract fun countByUuid(uuid: String): Int

    /**
     * Looks up by identifier alone, while getPhotoByInspectionableAndIdentifier limits the same
     * identifier to one inspectionable.
     */
    public abstract fun getPhotoByIdentifier(identifier: String): Photo?

    public abstract fun getPhotosByIdentifiers(inspectionableId: Long, identifiers: Array<String>): List<Photo>

    /**
     * Needs both the uuid and the inspectionable id, whereas countByUuid takes the uuid alone.
     */
    public abstract fun getPhotoByUuid(uuid: String, inspectionableId: Long): Photo?

    public abstract fun getPhotoByInspectionableAndIdentifier(inspectionableId: Long, identifier: String): Photo?

    public abstract fun countByBuilding(buildingId: Long): Int

    public abstract fun countByInspectionable(inspectionableId: Long): Int

    public abstract fun getPhotoByInspectionable(inspectionableId: Long): Photo?

    public abstract fun updatePhotoOrdering(photoId: Long, ordering: Int)

    /**
     * Photo validation is keyed by photo id, and its getter returns a non-null ValidationResult.
     */
    public abstract fun updatePhotoValidation(photoId: Long, validationResult: ValidationResult)

    public abstract fun getPhotoValidation(photoId: Long): ValidationResult

    public abstract fun getGeneralInfoPhotosByInspection(inspectionId: Long): List<InspectionPhoto>

    public abstract fun insertGeneralInfoPhoto(generalInfoPhoto: InspectionPhoto): Long

    public abstract fun updateGeneralInfoPhoto(generalInfoPhoto: InspectionPhoto)

    public abstract fun deleteGeneralInfoPhoto(generalInfoPhoto: InspectionPhoto)

    /**
     * getGeneralInfoPhotos below takes the same general-info id and returns the same type.
     */
    public abstract fun getGeneralInfoPhotosList(generalInfoId: Long): List<InspectionPhoto>

    public abstract fun getGeneralInfoPhotos(generalInfoId: Long): List<InspectionPhoto>

    /**
     * The showInPDF flag is passed as a filter value, so the caller chooses which flag state to
     * read.
     */
    public abstract fun getPhotosForPdf(inspectionableId: Long, showInPDF: Boolean): List<Photo>

    public abstract fun getPhotosForPdfLiveData(inspectionableId: Long, showInPDF: Boolean): LiveData<List<Photo>>

    public abstract fun getGeneralInfoPhotosLiveData(generalInfoId: Long): LiveData<List<InspectionPhoto>>

    public abstract fun getPhotosLiveData(inspectionableId: Long): LiveData<List<Photo>>

    public abstract fun insertPhotos(photos: List<Photo>)

    public abstract fun getPhotosByInspectionable(inspectionableId: Long): List<Photo>

    public abstract fun getPhotosByInspection(inspectionId: Long): List<Photo>

    public abstract fun getGeneralInfoPhotosListLiveData(generalInfoId: Long): LiveData<List<InspectionPhoto>>

    public abstract fun getGeneralInfoPhotoById(generalInfoId: Long): InspectionPhoto?

    public abstract fun insertGeneralInfoPhotos(generalInfoPhotos: List<InspectionPhoto>)

    /**
     * Returns the inspectionable's photos apart from those whose ids appear in ignoredIds.
     */
    public abstract fun getPhotosExcludingIds(inspectionableId: Long, ignoredIds: List<Long>): List<Photo>

    public abstract fun insertDamagePhoto(damagePhoto: DamagePhoto): Long

    public abstract fun insertDamagePhotos(damagePhotos: List<DamagePhoto>)

    public abstract fun getDamagePhotosByInspection(inspectionId: Long): List<DamagePhoto>

    public abstract fun getDamagePhotosByInspectionable(inspectionableId: Long): List<DamagePhoto>

    public abstract fun getDamagePhotosByDamage(damageId: Long): List<DamagePhoto>

    /**
     * Returns one nullable DamagePhoto for a damage, while getDamagePhotosByDamage returns a List
     * for the same id.
     */
    public abstract fun getDamagePhotoByDamage(damageId: Long): DamagePhoto?

    public abstract fun getPhotoItemByDamage(damageId: Long): DamagePhotoWithChildren?

    public abstract fun getPhotoItemsByDamage(damageId: Long): List<DamagePhotoWithChildren>

    public abstract fun deleteDamagePhoto(damagePhoto: DamagePhoto)

    public abstract fun updateDamagePhotoValidation(damagePhotoId: Long, validationResult: ValidationResult)

    public abstract fun getDamagePhotoValidation(damagePhotoId: Long): ValidationResult
}
