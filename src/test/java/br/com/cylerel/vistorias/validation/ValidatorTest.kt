/*
 * Runs the "entrada" template's validations on a single item, the way the item screens do. The
 * item starts without photos and must fail with exactly one message. Once a photo row is stored
 * for it and it is reloaded from the repository, it must no longer fail and must carry no
 * messages. Everything runs inside runBlocking so validateAsync can be called directly from the
 * test.
 */
package br.com.cylerel.vistorias.validation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.inspection.Photo
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The template's validations run on a room's item as the item screens run them. */
@RunWith(AndroidJUnit4::class)
class ValidatorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun V1_anItemWithoutPhotosFailsTheTemplatesRule_andPassesOnceItHasOne() = runBlocking {
        // The template database is cleared so importTemplate installs "entrada" from scratch.
        TemplateTestDatabase.clear(context)
        val template = Templates.importTemplate(TestSetup.templateJson(context, "entrada"))!!
        val inspection = Inspection.create(context, "Casa 12", template)
        val room = Room().apply { parentId = inspection.building.id; label = "Sala"; name = "Sala"; type = 1 }
        room.id3 = InspectionableDbRepository().getInspectionableId(room)
        val item = BuildingRoomItem().apply { parentId = room.id3; label = "Piso"; name = "Piso"; type = 2 }
        item.id3 = InspectionableDbRepository().getInspectionableId(item)

        // The second argument and the template are the same for both runs, so only the photo
        // differs between them.
        val missing = Validator.validateAsync(item, true, template)!!
        assertEquals(ValidationStatus.FAIL, missing.status)
        assertEquals(1, missing.messages.size)

        // The file path need not exist: a photo row linked to the item through _inspectionId is
        // enough for the rule.
        PhotoRepository().insertRemotePhoto(Photo().apply { filePath = "piso.jpg"; _inspectionId = item.id3; identifier = "p1" })
        Thread.sleep(300) // a repeat within 250 ms is taken as the same call
        // The item is reloaded rather than reused, so the validator sees the state stored after
        // the photo was added.
        val reloaded = InspectionableDbRepository().getInspectionable(item.id3) as BuildingRoomItem
        val withPhoto = Validator.validateAsync(reloaded, true, template)!!
        assertNotEquals(ValidationStatus.FAIL, withPhoto.status)
        assertEquals(emptyList<String>(), withPhoto.messages)
    }
}
