/*
 * Forwards each inspection-entry operation unchanged to the entry DAO taken from the shared
 * InspectionsDatabase instance, so reads and writes of InspectionAttribute rows go through one
 * object with no logic of its own.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.InspectionsDatabase

import app.inspection.InspectionAttribute

class EntryRepository {

    private val database = InspectionsDatabase.requireInstance
    private val entryDao = database.entryDao()

    fun deleteEntry(entry: InspectionAttribute) = entryDao.updateEntry(entry)

    fun getEntriesByInspection(inspectionId: Long) = entryDao.getEntriesByInspection(inspectionId)

    fun getEntryByKeyPath(inspectionId: Long, keyPath: String) = entryDao.getEntryByKeyPath(inspectionId, keyPath)

    fun insertEntry(entry: InspectionAttribute) = entryDao.insertEntry(entry)

}
