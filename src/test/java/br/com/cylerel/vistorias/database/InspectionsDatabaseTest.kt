/*
 * Checks the inspections database under Robolectric in three ways: one test opens it through the
 * app's singleton and round-trips an address, another rewinds the on-disk file to an older schema
 * version and lets the singleton upgrade it, and three tests drive single migrations by hand
 * against throwaway in-memory schemas. The singleton is opened with initialize before
 * requireInstance is read. It is closed before the file is edited directly, so two connections
 * never hold it at once. The hand-driven tests create only the tables and columns each migration
 * works from.
 */
package br.com.cylerel.vistorias.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import app.database.migration.InspectionPersonMigration
import app.database.migration.Migration22To23
import app.database.migration.Migration3To4
import br.com.cylerel.vistorias.database.model.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InspectionsDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun `opens through initialize and the address dao reads back what it writes`() {
        // initialize must run before requireInstance. Passing null for one coordinate to
        // updateCoordinates leaves that coordinate null when it is read back, while the other is
        // stored as the given string.
        InspectionsDatabase.initialize(context)
        val dao = InspectionsDatabase.requireInstance.addressDao()
        val id = dao.insertAddress(Address(city = "Curitiba", street = "Rua XV"))
        dao.updateCoordinates(id, "-25.4", null)
        val read = dao.getAddressById(id)!!
        assertEquals("Curitiba", read.getCity())
        assertEquals("-25.4", read.getLatitude())
        assertNull(read.getLongitude())
    }

    @Test
    fun `migrations 41 to 43 add the repair suggestion, keep one address per building and pass validation`() {
        InspectionsDatabase.initialize(context)
        // Reading writableDatabase forces the file to be created at the current schema, so there
        // is a file on disk to rewind.
        InspectionsDatabase.requireInstance.openHelper.writableDatabase
        // Closed so that the raw SQLiteDatabase below is the only connection editing the file.
        InspectionsDatabase.requireInstance.close()
        SQLiteDatabase.openDatabase(context.getDatabasePath("vea.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP INDEX `index_address_buildingId`")
            db.execSQL("ALTER TABLE `Damage` DROP COLUMN `repairSuggestion`")
            // Both rows leave buildingId unset, so they count as one building, and only one of
            // them survives the upgrade.
            db.execSQL("INSERT INTO Address (city) VALUES ('a')")
            db.execSQL("INSERT INTO Address (city) VALUES ('b')")
            // Setting user_version to 41 makes the next open run every migration from 41 up to the
            // current version.
            db.version = 41
        }
        // Initializing again after the close reopens the file, and the reopen triggers the
        // upgrade.
        InspectionsDatabase.initialize(context)
        val db = InspectionsDatabase.requireInstance.openHelper.writableDatabase
        assertEquals(43, db.version)
        db.query("SELECT city FROM Address").use { assertEquals(1, it.count) }
        // A query on a missing column throws even when it would return no rows, so a count of zero
        // proves repairSuggestion was added back to the still empty Damage table.
        db.query("SELECT repairSuggestion FROM Damage").use { assertEquals(0, it.count) }
    }

    /** An empty in-memory database that says it is at the given version, for driving one migration by hand. */
    private fun emptyDatabase(version: Int): SupportSQLiteDatabase =
        FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(version) {
                // onCreate and onUpgrade do nothing, so the database starts with no tables and the
                // version is only a number; each test creates its own tables.
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()).writableDatabase

    @Test
    fun `migration 22 to 23 fails rather than returning with a half copy when two templates share a uuid`() {
        val db = emptyDatabase(version = 1)
        db.execSQL("CREATE TABLE DataTemplate (_id INTEGER PRIMARY KEY, id TEXT, name TEXT, inspectionType TEXT, summaryJSON TEXT, ordering INTEGER, allowCreate INTEGER, editable INTEGER, deletable INTEGER, config__id INTEGER, consolidated INTEGER)")
        db.execSQL("CREATE TABLE DataTemplateConfig (_id INTEGER PRIMARY KEY)")
        // Two consolidated templates share id 'U' and the inspection type, and the migration is
        // expected to throw SQLiteException instead of returning normally.
        db.execSQL("INSERT INTO DataTemplate (_id, id, name, inspectionType, consolidated) VALUES (1, 'U', 'a', 'entrada', 1), (2, 'U', 'b', 'entrada', 1)")
        assertThrows(SQLiteException::class.java) { Migration22To23().migrate(db) }
    }

    @Test
    fun `migration 3 to 4 keeps the inspection's owner as a person when it drops the owner column`() {
        val db = emptyDatabase(version = 3)
        // Inspection is created with the full column set the migration starts from, owner
        // included.
        db.execSQL("CREATE TABLE Inspection (_id INTEGER PRIMARY KEY, id TEXT, endDate REAL, startDate REAL, status REAL, houseHunter TEXT, inspector TEXT, usage TEXT, condominiumCost TEXT, rentCost TEXT, iptuCost TEXT, condominium TEXT, corner TEXT, floor TEXT, furnished TEXT, gas TEXT, keysLocation TEXT, lift TEXT, location TEXT, position TEXT, SPU TEXT, gasReading1 TEXT, lightReading1 TEXT, lightReading2 TEXT, waterReading1 TEXT, waterReading2 TEXT, hotWaterReading1 TEXT, hotWaterReading2 TEXT, notes TEXT, guaranteed TEXT, bail TEXT, key_simple INTEGER, key_tetra INTEGER, key_others INTEGER, owner TEXT, tenant TEXT)")
        db.execSQL("CREATE TABLE Person (_id INTEGER PRIMARY KEY, name TEXT, inspectionId INTEGER, type TEXT)")
        // Only _id, id and owner are filled. The migration must produce one Person row with the
        // owner's name, inspectionId 7 (the row's _id, not its text id) and type "owner".
        db.execSQL("INSERT INTO Inspection (_id, id, owner) VALUES (7, 'I', 'Ana Souza')")
        Migration3To4().migrate(db)
        db.query("SELECT name, inspectionId, type FROM Person").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Ana Souza", it.getString(0))
            assertEquals(7L, it.getLong(1))
            assertEquals("owner", it.getString(2))
        }
    }

    @Test
    fun `migration 6 to 7 turns an inspection's inspector and house hunter names into persons`() {
        val db = emptyDatabase(version = 6)
        db.execSQL("CREATE TABLE Person (_id INTEGER PRIMARY KEY, name TEXT, inspectionId INTEGER, type TEXT)")
        // This Inspection table has only the two name columns the migration converts.
        db.execSQL("CREATE TABLE Inspection (_id INTEGER PRIMARY KEY, inspector TEXT, houseHunter TEXT)")
        db.execSQL("INSERT INTO Inspection (_id, inspector, houseHunter) VALUES (7, 'Rui', 'Eva')")
        InspectionPersonMigration(context).migrate(db)
        // Joining on p._id = i.inspector shows that after the migration the inspector column holds
        // the new Person row's _id instead of the name text.
        db.query("SELECT p.name FROM Inspection i JOIN Person p ON p._id = i.inspector").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Rui", it.getString(0))
        }
    }
}
