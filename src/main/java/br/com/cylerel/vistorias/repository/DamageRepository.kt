/*
 * Delegates damage reads and writes to the damage DAO. Reads come in three shapes: bare Damage
 * entities, DamageWithChildren detail records (single, per inspectionable, or observed as
 * LiveData) and DamageDataItem rows for a whole inspection. Writes are insert, update and delete,
 * and the insert returns the DAO's new id.
 */
package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveData
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.model.DamageDataItem

class DamageRepository {
    private val database = InspectionsDatabase.requireInstance
    private val damageDao = database.damageDao()

    fun delete(damage: Damage) = damageDao.deleteDamage(damage)

    fun getDamage(damageId: Long): Damage? = damageDao.getDamageById(damageId)

    /**
     * Returns the DAO's full detail record with its children; getDamageLive is the observable
     * counterpart keyed by the same damage id.
     */
    fun getDamageSummary(damageId: Long): DamageWithChildren? = damageDao.getDamageDetail(damageId)

    fun getDamageLive(damageId: Long): LiveData<DamageWithChildren?> = damageDao.getDamageDetailLiveData(damageId)

    fun getDamagesByIds(damagesIds: List<Long>): List<Damage> = damageDao.getDamagesByIds(damagesIds)

    fun getDamagesByInspectionable(inspectionableId: Long): List<Damage> = damageDao.getDamagesByInspectionable(inspectionableId)

    /**
     * Exposed as annotations, but it returns the DAO's damage items for the inspection.
     */
    fun getAnnotationsByInspection(inspectionId: Long): List<DamageDataItem> = damageDao.getDamageItemsByInspection(inspectionId)

    fun getDetailsByInspectionable(inspectionableId: Long): List<DamageWithChildren> = damageDao.getDamageDetailsByInspectionable(inspectionableId)

    fun getDetailsLive(inspectionableId: Long): LiveData<List<DamageWithChildren>> = damageDao.getDamageDetailsLiveData(inspectionableId)

    /**
     * Returns at most one damage, unlike getDamagesByInspectionable, which returns the whole list.
     */
    fun getDamageByInspectionable(inspectionableId: Long): Damage? = damageDao.getDamageByInspectionable(inspectionableId)

    fun insertAndGetId(damage: Damage): Long = damageDao.insertDamage(damage)

    fun update(damage: Damage) = damageDao.updateDamage(damage)
}
