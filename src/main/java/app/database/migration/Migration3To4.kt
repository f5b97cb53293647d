/*
 * Moves the owner and tenant text of each Inspection row into Person rows, then rebuilds
 * Inspection without those columns. It first reads every inspection through a cursor, collecting a
 * Person for each owner or tenant that is not blank, and inserts them. Only then does it run the
 * create, copy, drop and rename steps, since owner and tenant are gone once the old table is
 * dropped. There is no try/catch here, so any SQL error propagates out of migrate.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.inspection.Person
import java.util.ArrayList

class Migration3To4 : Migration(3, 4) {

    /**
     * %1s and %2s are plain %s with a minimum width of 1, not positional indexes, so name and
     * columns are inserted in order and unpadded. displayDate, propertyManager, cloudStatus,
     * cloudStartDate, size and lightReading3 are not filled by the copy below and start as NULL.
     */
    private fun createInspectionTable(name: String): String {
        return String.format(
            "CREATE TABLE IF NOT EXISTS %1s (%2s);",
            name,
            "_id integer primary key, id text key, endDate real, startDate real, displayDate real, status real, houseHunter text, propertyManager text, inspector text, usage text, cloudStatus text, cloudStartDate real, size real, condominiumCost text, rentCost text, iptuCost text, condominium text, corner text, floor text, furnished text, gas text, keysLocation text, lift text, location text, position text, SPU text, gasReading1 text, lightReading1 text, lightReading2 text, lightReading3 text, waterReading1 text, waterReading2 text, hotWaterReading1 text, hotWaterReading2 text, notes text, guaranteed text, bail text, key_simple integer, key_tetra integer, key_others integer "
        )
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration", "DataBaseMigrationToVersion4 - From version 1.1.0.4 to 1.2.0.5")

        // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and no Person is inserted.
        val cursor = db.query("SELECT * FROM Inspection")
        cursor.moveToFirst()

        val persons = ArrayList<Person>()

        while (!cursor.isAfterLast) {
            val inspectionId = cursor.getLong(cursor.getColumnIndex("_id"))
            val owner = cursor.getString(cursor.getColumnIndex("owner"))
            if (owner != null) {
                // Scans from both ends, treating any character with code 32 or less as blank, the
                // rule java.lang.String.trim uses; the stored name stays untrimmed. For "  Ana ",
                // start stops at 2, end backs off to 4, and "Ana" is non-empty, so a Person is
                // added. For "   ", start walks to 3, past end 2, subSequence(3, 3) is empty, and
                // nothing is added.
                var startPoint = 0
                var endPoint = owner.length - 1
                var startFound = false
                while (startPoint <= endPoint) {
                    val index = if (startFound) endPoint else startPoint
                    val lengthBecauseKotlinIsShitOnPrimitiveTypes = 32
                    val check = owner[index].toInt() <= lengthBecauseKotlinIsShitOnPrimitiveTypes
                    if (!startFound) {
                        if (!check) {
                            startFound = true
                        } else {
                            startPoint += 1
                        }
                    } else {
                        if (!check)
                            break
                        endPoint -= 1
                    }
                }
                if (owner.subSequence(startPoint, endPoint + 1).toString().length > 0)
                    persons.add(Person(name = owner, inspectionId = inspectionId, type = "owner", title = "Locador"))
            }
            val tenant = cursor.getString(cursor.getColumnIndex("tenant"))
            if (tenant != null) {
                var startPoint = 0
                var endPoint = tenant.length - 1
                var startFound = false
                while (startPoint <= endPoint) {
                    val index = if (startFound) endPoint else startPoint
                    val lengthBecauseKotlinIsShitOnPrimitiveTypes = 32
                    val check = tenant[index].toInt() <= lengthBecauseKotlinIsShitOnPrimitiveTypes
                    if (!startFound) {
                        if (!check) {
                            startFound = true
                        } else {
                            startPoint += 1
                        }
                    } else {
                        if (!check)
                            break
                        endPoint -= 1
                    }
                }
                if (tenant.subSequence(startPoint, endPoint + 1).toString().length > 0)
                    persons.add(Person(name = tenant, inspectionId = inspectionId, type = "tenant", title = "Locatário"))
            }
            cursor.moveToNext()
        }
        cursor.close()

        // Person has only these columns at version 4 (signature, document and title come later).
        for (person in persons)
            db.execSQL("INSERT INTO Person (name, inspectionId, type) VALUES (?, ?, ?)", arrayOf(person.name, person.inspectionId, person.type))

        // Turned off for the table swap so that dropping Inspection does not trigger actions on
        // tables that reference it.
        db.execSQL("PRAGMA foreign_keys = OFF;")

        //Criacao da tabela nova
        db.execSQL(createInspectionTable("Inspection" + "_new"))

        // Copia o conteudo da tabela antiga para a nova (somente o conteudo que faz sentido)
        var tmp = "INSERT INTO " + "Inspection" + "_new (_id, id, endDate, startDate, status, houseHunter, inspector, usage, condominiumCost, rentCost, iptuCost, condominium, corner, floor, furnished, gas, keysLocation, lift, location, position, SPU, gasReading1, lightReading1, lightReading2, waterReading1, waterReading2, hotWaterReading1, hotWaterReading2, notes, guaranteed, bail, key_simple, key_tetra, key_others)"
        // The INSERT and SELECT lists name the same columns in the same order, so each value lands
        // in its same-named column. Leaving out owner and tenant is what drops them.
        tmp += " SELECT _id, id, endDate, startDate, status, houseHunter, inspector, usage, condominiumCost, rentCost, iptuCost, condominium, corner, floor, furnished, gas, keysLocation, lift, location, position, SPU, gasReading1, lightReading1, lightReading2, waterReading1, waterReading2, hotWaterReading1, hotWaterReading2, notes, guaranteed, bail, key_simple, key_tetra, key_others "
        tmp += " FROM Inspection"
        db.execSQL(tmp)

        db.execSQL("DROP TABLE Inspection")

        // renomea a tabela criada como "new" para o nome da antiga;
        db.execSQL("ALTER TABLE " + "Inspection" + "_new RENAME TO Inspection")

        db.execSQL("PRAGMA foreign_keys = ON;")
    }
}
