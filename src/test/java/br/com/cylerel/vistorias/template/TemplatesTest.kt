/*
 * Imports the bundled entrada template through Templates into the template database. It then reads
 * the template back through lookups, the suggestions repository and exportTemplate. Each test
 * starts from an emptied database, and the re-import tests check which rows a second import
 * replaces.
 */
package br.com.cylerel.vistorias.template

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Parsing a bundled .zt template into the template database and writing it back out. */
@RunWith(AndroidJUnit4::class)
class TemplatesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = TemplateTestDatabase.clear(context)

    @Test
    fun importsBundledTemplateAndExportsItBack() {
        val json = TestSetup.templateJson(context, "entrada")
        // importTemplate gives null when it stores nothing, which !! turns into a failure.
        val template = Templates.importTemplate(json)!!

        assertEquals("entrada", template.inspectionType)
        val building = Templates.getSection(template, 0)!!
        assertEquals("room", building.getNext()!!.name)
        // the building's children are the rooms of the next section
        val rooms = SuggestionsRepository(template).getItemsSuggestions(building, "")
        assertEquals(listOf("Cozinha", "Quarto", "Sala"), rooms.map { it.name }.sorted())
        // A hint is found by item and room together; with no room, none is returned.
        assertEquals("Fotografe o piso inteiro.", Templates.getHints(template, "Piso", "Sala")!!.content)
        assertNull(Templates.getHints(template, "Piso", null))
        assertEquals("keys", Templates.getKeysGeneralInfo(template)!!.key)

        // The export is looked up by the template's identifier and must keep the id and the counts
        // of sections and validations.
        val exported = Templates.exportTemplate(template.identifier).asJsonObject
        assertEquals(json.get("id"), exported.get("id"))
        assertEquals(json.getAsJsonArray("sections").size(), exported.getAsJsonArray("sections").size())
        assertEquals(json.getAsJsonArray("validations").size(), exported.getAsJsonArray("validations").size())
        // children named only inside another item ("Porta") are exported as items of their own
        val items = { o: JsonObject -> o.getAsJsonObject("suggestions").getAsJsonArray("items")
            .map { it.asJsonObject.get("section").asString + "/" + it.asJsonObject.get("name").asString }.toSet() }
        assertEquals(items(json) + setOf("item/Porta", "item/Pia", "item/Janela"), items(exported))
    }

    @Test
    fun reimportReplacesValidationsOnlyWhenTheirVersionRises() {
        val json = TestSetup.templateJson(context, "entrada")
        val template = Templates.importTemplate(json)!!
        val validations = TemplateTestDatabase.of(context).validationDao()

        json.getAsJsonArray("validations").remove(0)
        Templates.importTemplate(json)
        assertEquals(2, validations.getValidations(template.id).size)

        json.addProperty("versionValidations", 2)
        Templates.importTemplate(json)
        assertEquals(1, validations.getValidations(template.id).size)
        // The template is still found by its identifier after both re-imports.
        assertNotNull(Templates.getByUUID(template.identifier))
    }

    @Test
    fun resavingALoadedSectionReplacesItsRow() {
        val template = Templates.importTemplate(TestSetup.templateJson(context, "entrada"))!!
        val sections = TemplateTestDatabase.of(context).sectionDao()
        val section = sections.getSection(template.id, 0)!!

        // insert returns the existing id for a row that already has one, so a loaded section saved
        // again overwrites its row instead of adding another.
        assertEquals(section.id, sections.insert(section.copy(label = "Prédio")))
        assertEquals("Prédio", sections.getSection(template.id, 0)!!.label)
    }

    @Test
    fun importsAValidationThatNamesAKeyPathTwice() {
        val json = TestSetup.templateJson(context, "entrada")
        // Appending "building.rooms" to the first validation's keyPaths repeats an entry; the
        // import must still succeed and store both validations.
        json.getAsJsonArray("validations")[0].asJsonObject.getAsJsonArray("keyPaths").add("building.rooms")

        val template = Templates.importTemplate(json)!!
        assertEquals(2, TemplateTestDatabase.of(context).validationDao().getValidations(template.id).size)
    }
}
