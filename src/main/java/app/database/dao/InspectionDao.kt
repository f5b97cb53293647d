/*
 * Declares inspection storage. It inserts and updates Inspection objects and updates single
 * fields: validation, last access, size, cloud status and device uuid. Lookups go by id, uuid,
 * type, template, status or a child id, and return results once or as LiveData. List screens read
 * LocalInspectionListItem rows instead of full Inspection objects. Removal comes in two forms,
 * deleteInspection and markInspectionDeleted, both keyed by inspection id.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.validation.ValidationResult
import java.util.Date

public abstract class InspectionDao {
    public abstract fun insertInspection(inspectio: Inspection): Long

    public abstract fun updateInspection(inspectio: Inspection)

    /**
     * Validation is nullable here, unlike the non-null ValidationResult getters of the attachment,
     * detail, photo and video stores.
     */
    public abstract fun getInspectionValidation(inspectionId: Long): ValidationResult?

    public abstract fun updateInspectionValidation(inspectionId: Long, validationResult: ValidationResult)

    /**
     * lastAccess is a nullable Date, and updateSize below takes a nullable Long, so either value
     * can be written as null.
     */
    public abstract fun updateLastAccess(inspectionId: Long, lastAccess: Date?)

    public abstract fun updateSize(inspectionId: Long, size: Long?)

    public abstract fun getInspectionValidationLiveData(inspectionId: Long): LiveData<ValidationResult?>

    public abstract fun updateCloudStatus(inspectionId: Long, cloudStatus: Inspection.CloudStatus)

    public abstract fun deleteInspection(inspectionId: Long)

    public abstract fun getInspectionByUuid(inspectionUUID: String): Inspection?

    public abstract fun getInspectionByUuidAndDevice(inspectionUUID: String, deviceUUID: String): Inspection?

    public abstract fun getInspectionByUuidAndDeviceOnly(uuid: String, deviceUUID: String): Inspection?

    public abstract fun getPreviewInspections(): List<Inspection>

    public abstract fun getInspectionsByType(inspectionType: InspectionType): List<Inspection>

    /**
     * Status is filtered by a plain Int, while the type filters take InspectionType.
     */
    public abstract fun getInspectionsByStatusLiveData(inspectionStatus: Int): LiveData<List<Inspection>>

    public abstract fun getInspectionsByTemplate(templateUUID: String): List<Inspection>

    public abstract fun getInspectionsByTypeLiveData(inspectionType: InspectionType): LiveData<List<Inspection>>

    public abstract fun countByUuid(uuid: String): Int

    public abstract fun getInspectionsList(): List<Inspection>

    public abstract fun getInspectionUuids(): List<String>

    public abstract fun updateDeviceUuid(uuid: String, deviceUUID: String)

    public abstract fun markInspectionDeleted(inspectionId: Long)

    /**
     * Takes any number of uuids as a vararg and returns one Int count for all of them.
     */
    public abstract fun countByUuids(vararg uuids: String): Int

    /**
     * Search results come back only as LiveData; this class has no one-shot search.
     */
    public abstract fun getInspectionItemsBySearch(search: String): LiveData<List<LocalInspectionListItem>>

    public abstract fun getInspectionItems(): List<LocalInspectionListItem>

    public abstract fun getInspectionItemsLiveData(): LiveData<List<LocalInspectionListItem>>

    public abstract fun getInspectionItemsLiveDataByUuids(uuids: List<String>): LiveData<List<LocalInspectionListItem>>

    public abstract fun getInspectionItemsByUuids(uuids: List<String>): List<LocalInspectionListItem>

    public abstract fun getInspectionById(inspectionId: Long): Inspection?

    public abstract fun getInspectionsByIds(inspectionIds: LongArray): List<Inspection>

    public abstract fun getInspectionLiveData(inspectionId: Long): LiveData<Inspection?>

    public abstract fun getInspectionNameLiveData(id: Long): LiveData<String?>

    /**
     * Looks up an inspection from an item id, in the same way that getInspectionByRoom and
     * getInspectionByBuilding do from a room or building id.
     */
    public abstract fun getInspectionByItem(itemId: Long): Inspection?

    public abstract fun getInspectionByRoom(roomId: Long): Inspection?

    public abstract fun getInspectionByBuilding(buildingId: Long): Inspection?

    public abstract fun getInspectionNames(inspectionId: Long): List<String>

    public abstract fun countByInspection(inspectionId: Long): Int
}
