/*
 * Declares storage of GeneralInfoRecord items per inspection: insert, update and delete, lookups
 * by room or by inspection with a key, a one-shot or LiveData list, and a ValidationResult per
 * general-info id.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.GeneralInfoRecord
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class ItemDao {
    public abstract fun insertItem(item: GeneralInfoRecord): Long

    public abstract fun updateItem(item: GeneralInfoRecord)

    public abstract fun deleteItem(item: GeneralInfoRecord)

    public abstract fun getItemByRoom(roomId: Long, key: String): GeneralInfoRecord?

    public abstract fun getItemValidation(generalInfoId: Long): ValidationResult

    /**
     * Returns one nullable record for the inspection and key, while getItemsByInspectionAndKey
     * returns a List and existsItem only a Boolean.
     */
    public abstract fun getItemByInspectionAndKey(inspectionId: Long, key: String): GeneralInfoRecord?

    public abstract fun getItemsByInspectionAndKey(inspectionId: Long, key: String): List<GeneralInfoRecord>

    public abstract fun existsItem(inspectionId: Long, key: String): Boolean

    public abstract fun getItemsByInspection(inspectionId: Long): List<GeneralInfoRecord>

    public abstract fun getItemsLiveData(inspectionId: Long): LiveData<List<GeneralInfoRecord>>

    public abstract fun updateItemValidation(generalInfoId: Long, validationResult: ValidationResult)
}
