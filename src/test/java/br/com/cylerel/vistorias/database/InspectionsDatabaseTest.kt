package br.com.cylerel.vistorias.database

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.database.model.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InspectionsDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun `opens through initialize and the address dao reads back what it writes`() {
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
        InspectionsDatabase.requireInstance.openHelper.writableDatabase
        InspectionsDatabase.requireInstance.close()
        SQLiteDatabase.openDatabase(context.getDatabasePath("vea.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP INDEX `index_address_buildingId`")
            db.execSQL("ALTER TABLE `Damage` DROP COLUMN `repairSuggestion`")
            db.execSQL("INSERT INTO Address (city) VALUES ('a')")
            db.execSQL("INSERT INTO Address (city) VALUES ('b')")
            db.version = 41
        }
        InspectionsDatabase.initialize(context)
        val db = InspectionsDatabase.requireInstance.openHelper.writableDatabase
        assertEquals(43, db.version)
        db.query("SELECT city FROM Address").use { assertEquals(1, it.count) }
        db.query("SELECT repairSuggestion FROM Damage").use { assertEquals(0, it.count) }
    }
}
