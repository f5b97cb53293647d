/*
 * Wraps the inspection tables of the shared InspectionsDatabase behind one repository, using one
 * DAO for inspection rows and a second whose rows are removed per inspection id on delete. Most
 * methods pass a single call through to the inspection DAO, either as a one-shot list or value or
 * as LiveData for observers. A few combine steps: swapUuids rewrites two rows, findInspection
 * falls back from a device match to a uuid match, and deleteInspection marks a row deleted, clears
 * its linked rows and may remove stored files. deleteOldInspections and discardByUuid both read
 * the preview rows, pick some of them and hand each one to deleteInspection.
 */
package br.com.cylerel.vistorias.repository

import android.content.Context
import android.text.format.DateUtils

import androidx.lifecycle.LiveData

import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.validation.ValidationResult

import java.util.Date

import app.core.AppLogger

class InspectionDbRepository {
    /**
     * Taken from the shared instance when the repository is built; the repository holds nothing
     * else but these two DAO handles, so separate instances act on the same data.
     */
    private val database = InspectionsDatabase.requireInstance
    private val inspectionDao = database.inspectionDao()
    private val syncDao = database.inspectionableDao()

    fun searchItems(search: String): LiveData<List<LocalInspectionListItem>> {
        return inspectionDao.getInspectionItemsBySearch(search)
    }

    /**
     * Exchanges the uuid fields in place and writes both rows. For example, with old "A" and new
     * "B", old ends with "B" and new with "A". The returned object is the same newInspection, now
     * carrying the old uuid.
     */
    fun swapUuids(oldInspection: Inspection, newInspection: Inspection): Inspection {
        val oldUuid = oldInspection.uuid
        val newOldUuid = newInspection.uuid

        oldInspection.uuid = newOldUuid
        newInspection.uuid = oldUuid

        inspectionDao.updateInspection(oldInspection)
        inspectionDao.updateInspection(newInspection)

        return newInspection
    }

    fun insertInspection(inspection: Inspection): Long {
        return inspectionDao.insertInspection(inspection)
    }

    fun updateCloudStatus(inspectionId: Long, cloudStatus: Inspection.CloudStatus) {
        inspectionDao.updateCloudStatus(inspectionId, cloudStatus)
    }

    fun updateInspection(inspection: Inspection) {
        inspectionDao.updateInspection(inspection)
    }

    fun updateLastAccess(inspectionId: Long, lastAccess: Date) {
        inspectionDao.updateLastAccess(inspectionId, lastAccess)
    }

    /**
     * Only the size column is written from the given object; every other field of it is ignored.
     */
    fun updateSyncState(inspection: Inspection) {
        inspectionDao.updateSize(inspection.id, inspection.size)
    }

    fun deleteOldInspections(context: Context?) {
        val inspections: List<Inspection> = inspectionDao.getPreviewInspections()
        // The cutoff is 24 hours before now: at 10:00, any preview last opened before 10:00 the
        // day before, or never opened, is deleted.
        val before = Date(System.currentTimeMillis() - (24 * DateUtils.HOUR_IN_MILLIS))
        for (inspection in inspections) {
            val lastAccess = inspection.lastAccess
            if (lastAccess == null || lastAccess.before(before)) {
                // withFiles is false, so stored files are left in place, and the context is only
                // passed along.
                InspectionDbRepository().deleteInspection(context, inspection.id, false)
            }
        }
    }

    /**
     * Calls the DAO delete with the id alone; unlike deleteInspection, it does not touch linked
     * rows or stored files.
     */
    fun markAsDeleted(inspectionId: Long) {
        inspectionDao.deleteInspection(inspectionId)
    }

    fun countByUuids(vararg uuids: String): Int {
        return inspectionDao.countByUuids(*uuids)
    }

    fun countForInspection(inspectionId: Long): Int {
        return inspectionDao.countByInspection(inspectionId)
    }

    /**
     * Returns at once when no row has this id. The row is marked deleted before the uuid count is
     * taken, and any exception is logged and swallowed, so the caller gets no signal and later
     * steps are skipped.
     */
    fun deleteInspection(context: Context?, inspectionId: Long, withFiles: Boolean = false) {
        val inspection = inspectionDao.getInspectionById(inspectionId) ?: return

        try {
            inspectionDao.markInspectionDeleted(inspectionId)
            syncDao.deleteByInspection(inspectionId)

            // Stored files are removed only when no other inspection shares the UUID
            if (context != null && withFiles
                && inspectionDao.countByUuid(inspection.uuid) == 0
            ) {
                FileStorage.getInstance(context).deleteTagBlocking(inspection.uuid)
            }
        } catch (e: Exception) {
            AppLogger.logError("Delete inspection error", e.message)
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Drops a downloaded preview: every PREVIEW row with this uuid goes, with its locations and files.
     */
    fun discardByUuid(context: Context?, uuid: String) {
        // The uuid filter runs in memory over every preview row, and each match is deleted with
        // withFiles set to true.
        inspectionDao.getPreviewInspections().filter { it.uuid == uuid }.forEach { deleteInspection(context, it.id, true) }
    }

    fun updateDeviceUuid(inspectionUUID: String, deviceUUID: String) {
        inspectionDao.updateDeviceUuid(inspectionUUID, deviceUUID)
    }

    /**
     * A null device skips straight to the uuid lookup. When there is a device but no row matches
     * it, the same fallback runs, so the result may belong to a different device.
     */
    fun findInspection(deviceUUID: String?, inspectionUUID: String): Inspection? {
        if (deviceUUID != null) {
            val inspection = inspectionDao.getInspectionByUuidAndDevice(inspectionUUID, deviceUUID)
            if (inspection != null) {
                return inspection
            }
        }
        return inspectionDao.getInspectionByUuid(inspectionUUID)
    }

    fun getInspection(inspectionId: Long): Inspection? {
        return inspectionDao.getInspectionById(inspectionId)
    }

    fun getInspectionByUuid(uuid: String): Inspection? {
        return inspectionDao.getInspectionByUuid(uuid)
    }

    fun observeInspection(inspectionId: Long): LiveData<Inspection?> {
        return inspectionDao.getInspectionLiveData(inspectionId)
    }

    fun observeValidationResult(inspectionId: Long): LiveData<ValidationResult?> {
        return inspectionDao.getInspectionValidationLiveData(inspectionId)
    }

    fun getInspectionsByIds(inspectionIds: LongArray): List<Inspection> {
        return inspectionDao.getInspectionsByIds(inspectionIds)
    }

    fun getInspectionsByType(inspectionType: InspectionType): List<Inspection> {
        return inspectionDao.getInspectionsByType(inspectionType)
    }

    fun observeInspectionsByType(inspectionType: InspectionType): LiveData<List<Inspection>> {
        return inspectionDao.getInspectionsByTypeLiveData(inspectionType)
    }

    fun observeInspectionsByStatus(status: Int): LiveData<List<Inspection>> {
        return inspectionDao.getInspectionsByStatusLiveData(status)
    }

    fun getInspectionsByUuid(uuid: String): List<Inspection> {
        // The uuid is passed to the DAO's template query.
        return inspectionDao.getInspectionsByTemplate(uuid)
    }

    fun getInspectionUuids(inspectionId: Long): List<String> {
        // Returns the string list the DAO's name query gives for this one inspection id.
        return inspectionDao.getInspectionNames(inspectionId)
    }

    // Each inspectionable kind is looked up by its own query
    fun getInspectionByInspectionable(inspectionable: InspectionLocation): Inspection? {
        // The building kind is tested first, then the room. Any other kind uses the item query.
        if (inspectionable is Building) {
            return inspectionDao.getInspectionByBuilding(inspectionable.id3)
        }
        if (inspectionable is Room) {
            return inspectionDao.getInspectionByRoom(inspectionable.id3)
        }
        return inspectionDao.getInspectionByItem(inspectionable.id3)
    }

    fun observeUuid(inspectionId: Long): LiveData<String?> {
        return inspectionDao.getInspectionNameLiveData(inspectionId)
    }

    fun getAllInspections(): List<Inspection> {
        return inspectionDao.getInspectionsList()
    }

    fun observeAllItems(): LiveData<List<LocalInspectionListItem>> {
        return inspectionDao.getInspectionItemsLiveData()
    }

    fun getItemsByUuids(uuids: List<String>): List<LocalInspectionListItem> {
        return inspectionDao.getInspectionItemsByUuids(uuids)
    }

    fun observeItemsByUuids(uuids: List<String>): LiveData<List<LocalInspectionListItem>> {
        return inspectionDao.getInspectionItemsLiveDataByUuids(uuids)
    }

    fun getAllUuids(): List<String> {
        return inspectionDao.getInspectionUuids()
    }

    fun getInspectionByUuidAndDevice(uuid: String, deviceUUID: String): Inspection? {
        // No fallback here: the result is null unless both uuid and device match.
        return inspectionDao.getInspectionByUuidAndDeviceOnly(uuid, deviceUUID)
    }

    fun getAllItems(): List<LocalInspectionListItem> {
        // This is the one-shot read of the same items that observeAllItems delivers as LiveData.
        return inspectionDao.getInspectionItems()
    }
}
