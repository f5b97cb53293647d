package app.database.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import app.inspection.Person

/**
 * Turns the inspector and house hunter names stored as text on each Inspection into Person rows,
 * then replaces those text columns with the new Person ids.
 */
class InspectionPersonMigration(private val context: Context) : Migration(6, 7) {

    private fun insertPerson(database: SupportSQLiteDatabase, person: Person): Long {
        // CONFLICT_FAIL makes a constraint violation throw, which aborts the migration instead of
        // skipping that person. Person has no title column until version 32.
        return database.insert("Person", SQLiteDatabase.CONFLICT_FAIL, person.contentValues.apply { remove("title") })
    }

    private fun updateInspectionPeople(database: SupportSQLiteDatabase,
                                       inspectionID: Long,
                                       inspectorID: Long,
                                       houseHunterID: Long) {
        val content = ContentValues()
        content.put("inspector", inspectorID)
        content.put("houseHunter", houseHunterID)

        // Overwrites the inspector and houseHunter columns, which held names, with Person ids.
        // Only the row matching inspectionID is changed.
        database.update("Inspection",
                SQLiteDatabase.CONFLICT_FAIL,
                content,
                "_id = ?",
                arrayOf(inspectionID.toString()))
    }

    private fun createPeopleFromInspections(database: SupportSQLiteDatabase) {
        // Read the people names stored on each inspection
        val query = "SELECT _id, inspector, houseHunter FROM Inspection"
        // Reads every inspection; with no rows, moveToFirst is false and no Person is created.
        val results = database.query(query)

        // Loop on the results
        if (results.moveToFirst()) {
            do {
                val iID = results.getLong(results.getColumnIndex("_id"))
                // Create the inspector person from the name
                val inspector = Person(
                        inspectionId = iID,
                        name = results.getString(results.getColumnIndex("inspector")),
                        type = "inspector",
                        title = "Vistoriador"
                )
                // Mark it as signed
                inspector.markSigned()

                inspector.id = insertPerson(database, inspector)
                inspector.inspectionId = iID

                // Create the house hunter person from the name
                val houseHunter = Person(
                        inspectionId = iID,
                        name = results.getString(results.getColumnIndex("houseHunter")),
                        type = "houseHunter",
                        title = "Captador"
                )
                // Mark it as signed
                houseHunter.markSigned()

                houseHunter.id = insertPerson(database, houseHunter)
                houseHunter.inspectionId = iID

                // Update the inspection table
                updateInspectionPeople(database, iID, inspector.id, houseHunter.id)

            } while (results.moveToNext())
        }
        results.close()
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        // The people are stored as strings. Create inspector and house hunter people with the
        // information stored.
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion7 - From version 1.5.1.11 to 1.6.0.12")
        // SQL adding a column that references Person
        val alterInspectionTableSQL = "ALTER TABLE '%s' ADD COLUMN '%s'" +
                " long REFERENCES Person (_id)"

        // Any SQLiteException is taken to mean the column already exists, so a database that
        // already has it still migrates.
        try {
            // Property Manager
            db.execSQL(String.format(alterInspectionTableSQL,
                    "Inspection", "propertyManager"))
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "propertyManager column already exist - keep going")
        }

        // Signature info for the people
        db.execSQL(String.format("ALTER TABLE '%s' ADD COLUMN '%s'",
                "Person", "signature"))

        // Signature flag by person type
        db.execSQL("UPDATE Person " +
                "SET signature = CASE " +
                "WHEN type IN (3, 5) THEN 0 ELSE 1 END")

        // Runs after the type-based signature UPDATE, so the people created here keep the state
        // set by markSigned rather than the CASE result.
        createPeopleFromInspections(db)
    }
}
