/*
 * Declares damage storage. It inserts, updates and deletes Damage rows, and looks them up by id,
 * id list or inspectionable. DamageWithChildren details can be read once or as LiveData. Each
 * damage carries a ValidationResult that is read and written by damage id. Reads for a whole
 * inspection return DamageDataItem rows instead.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.model.DamageDataItem
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class DamageDao {
    public abstract fun insertDamage(damage: Damage): Long

    public abstract fun updateDamage(damage: Damage)

    public abstract fun deleteDamage(damage: Damage)

    public abstract fun getDamageById(id: Long): Damage?

    public abstract fun getDamagesByIds(ids: List<Long>): List<Damage>

    public abstract fun countByBuilding(buildingId: Long): Int

    /**
     * Returns one nullable Damage for an inspectionable, while getDamagesByInspectionable returns
     * a List for the same id.
     */
    public abstract fun getDamageByInspectionable(inspectionableId: Long): Damage?

    public abstract fun getDamageDetailsByInspectionable(inspectionableId: Long): List<DamageWithChildren>

    public abstract fun getDamageDetail(damageId: Long): DamageWithChildren?

    public abstract fun getDamageDetailLiveData(damageId: Long): LiveData<DamageWithChildren?>

    /**
     * Observes the DamageWithChildren list of one inspectionable, while
     * getDamageDetailsByInspectionable reads the same list once.
     */
    public abstract fun getDamageDetailsLiveData(inspectionableId: Long): LiveData<List<DamageWithChildren>>

    public abstract fun getDamagesByInspectionable(inspectionableId: Long): List<Damage>

    public abstract fun getDamageItemsByInspection(inspectionId: Long): List<DamageDataItem>

    public abstract fun getDamageValidation(damageId: Long): ValidationResult

    public abstract fun updateDamageValidation(damageId: Long, validationResult: ValidationResult)
}
