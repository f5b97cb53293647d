/*
 * Maps each kind of validatable inspection record to the DAO that stores it, so validation results
 * can be written, read back and followed up the record tree. storeValidationResult and validate
 * use the same type-to-DAO-and-id pairing, so a result stored for an object is read back by its
 * type and id. resolveParent finds the validatable one level up: an inspection, a damage or an
 * inspectionable converted to its concrete type.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult

import app.inspection.Attachment
import app.inspection.Detail
import app.inspection.GeneralInfoRecord
import app.inspection.Photo
import app.inspection.Video

class ValidationRepository {

    private val database = InspectionsDatabase.requireInstance
    private val attachmentDao = database.attachmentDao()
    private val detailDao = database.detailDao()
    private val inspectionableDao = database.inspectionableDao()
    private val inspectionDao = database.inspectionDao()
    private val photoDao = database.photoDao()
    private val videoDao = database.videoDao()
    private val damageDao = database.damageDao()
    private val itemDao = database.itemDao()

    /**
     * Each type is keyed by its own id field (id, rowId, _id or localId). This when
     * has no else branch, so an unlisted type stores nothing.
     */
    fun storeValidationResult(validatable: Validatable, validationResult: ValidationResult) {
        // Branches are tried top to bottom and the first matching type wins, so each object is
        // stored under at most one DAO.
        when (validatable) {
            is Inspection -> inspectionDao.updateInspectionValidation(validatable.id, validationResult)
            is InspectionLocation -> inspectionableDao.updateInspectionableValidation(validatable.id, validationResult)
            is Attachment -> attachmentDao.updateAttachmentValidation(validatable.rowId, validationResult)
            is Damage -> damageDao.updateDamageValidation(validatable.id, validationResult)
            is Detail -> detailDao.updateDetailValidation(validatable._id, validationResult)
            is DamagePhoto -> photoDao.updateDamagePhotoValidation(validatable.localId, validationResult)
            is Photo -> photoDao.updatePhotoValidation(validatable.localId, validationResult)
            is DamageVideo -> videoDao.updateDamageVideoValidation(validatable.id, validationResult)
            is Video -> videoDao.updateVideoValidation(validatable.localId, validationResult)
            is GeneralInfoRecord -> itemDao.updateItemValidation(validatable._id, validationResult)
        }
    }

    /**
     * Reads the result stored for the same type and id; any type not listed falls to else and
     * yields null without touching the database.
     */
    fun validate(validatable: Validatable): ValidationResult? {
        return when (validatable) {
            is Inspection -> inspectionDao.getInspectionValidation(validatable.id)
            is InspectionLocation -> inspectionableDao.getInspectionableValidation(validatable.id)
            is Attachment -> attachmentDao.getAttachmentValidation(validatable.rowId)
            is Damage -> damageDao.getDamageValidation(validatable.id)
            is Detail -> detailDao.getDetailValidation(validatable._id)
            is DamagePhoto -> photoDao.getDamagePhotoValidation(validatable.localId)
            is Photo -> photoDao.getPhotoValidation(validatable.localId)
            is DamageVideo -> videoDao.getDamageVideoValidation(validatable.id)
            is Video -> videoDao.getVideoValidation(validatable.localId)
            is GeneralInfoRecord -> itemDao.getItemValidation(validatable._id)
            else -> null
        }
    }

    fun resolveParent(validatable: Validatable): Validatable? {
        // Branches that return directly resolve the parent themselves (an inspection for Building
        // and Attachment, a damage for DamagePhoto and DamageVideo); the others only yield an
        // inspectionable reference for the lookup below, and a null reference ends the call with
        // null.
        val inspectionableId = when (validatable) {
            is Building -> return validatable.parentId?.let(inspectionDao::getInspectionById)
            is Attachment -> return validatable.parentId?.let(inspectionDao::getInspectionById)
            is InspectionLocation -> validatable.parentId
            is Damage -> validatable.inspectionId
            is Detail -> validatable.parentId
            is DamagePhoto -> return validatable.damageId?.let(damageDao::getDamageById)
            is Photo -> validatable._inspectionId
            is DamageVideo -> return validatable.getDamageKey()?.let(damageDao::getDamageById)
            is Video -> validatable._inspectionId
            is GeneralInfoRecord -> validatable.inspectionId?.let(inspectionableDao::getInspectionableById)?.toConcrete()?.let { concrete ->
                return (concrete as? Building)
            }
            else -> null
        } ?: return null

        // Only Building, Room and BuildingRoomItem count as parents here; for example a Damage
        // with inspectionId 7 looks up reference 7, and if that converts to a Room the Room is
        // returned, while any other concrete type gives null.
        return inspectionableDao.getInspectionableByRef(inspectionableId)?.toConcrete()?.let { concrete ->
            when (concrete) {
                is Building -> concrete
                is Room -> concrete
                is BuildingRoomItem -> concrete
                else -> null
            }
        }
    }

}
