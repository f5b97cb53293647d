/*
 * Declares storage of InspectionAttribute entries per inspection: insert, update, a full list, and
 * a nullable lookup by inspection id and key path.
 */
package app.database.dao

import app.inspection.InspectionAttribute

public abstract class EntryDao {
    public abstract fun insertEntry(entry: InspectionAttribute): Long

    public abstract fun updateEntry(entry: InspectionAttribute)

    public abstract fun getEntriesByInspection(inspectionId: Long): List<InspectionAttribute>

    public abstract fun getEntryByKeyPath(inspectionId: Long, keyPath: String): InspectionAttribute?
}
