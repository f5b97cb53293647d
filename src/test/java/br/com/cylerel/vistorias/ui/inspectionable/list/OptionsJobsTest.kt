package br.com.cylerel.vistorias.ui.inspectionable.list

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableRepository2
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.BaseViewModel
import com.google.gson.JsonParser
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** H4: the options dialog that the room list opens for its selection (duplicate, delete, rename). */
@RunWith(RobolectricTestRunner::class)
class OptionsJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val repository get() = InspectionableRepository2()
    private lateinit var template: Template
    private lateinit var sala: InspectionLocation
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // what the application does when it starts
        util.BuildUtils.init(context)
        app.storage.StoragePaths.init(context)
        app.analytics.AnalyticsTracker.init(context)
        InspectionsDatabase.initialize(context)
        TemplateTestDatabase.clear(context)
        val name = context.assets.list("zt")!!.first { it.startsWith("entrada-") }
        ZipInputStream(context.assets.open("zt/$name")).use { zip ->
            while (zip.nextEntry!!.name != "template.json") Unit
            template = Templates.importTemplate(JsonParser.parseString(zip.readBytes().toString(Charsets.UTF_8)))!!
        }
        val inspection = Inspection.create(context, "Casa", template)
        val building = inspection.currentBuilding()
        // the template's defaults give the room "Sala" the items Piso, Parede and Porta
        runBlocking { InspectionableRepository(template).addInspectionable(building.id3, 0, "Sala", null) }
        sala = repository.getInspectionablesByParent(building.id3).single()
        // the hub screens run in the app theme
        activity = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        ViewModelProvider(activity)[BaseViewModel::class.java].apply { setInspectionId(inspection.id); setInspectionableId(sala.id3) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) { idle(); if (condition()) return; Thread.sleep(20) }
        throw AssertionError("timed out waiting for $what")
    }

    private fun items() = repository.getInspectionablesByParent(sala.id3)

    private fun options(vararg names: String): View {
        val ids = items().filter { it.name in names }.map { it.id3 }
        InspectionableOptionsDialog.newInstance(activity, activity.window.decorView, ids, "entrada", "Casa", "uuid", "Sala", true)
            .show(activity.supportFragmentManager, "optionsDialog")
        idle()
        return activity.supportFragmentManager.findFragmentByTag("optionsDialog")!!.requireView()
    }

    @Test
    fun H4_deleteAfterConfirmationRemovesTheSelectedItems() {
        options("Piso", "Parede").findViewById<Button>(R.id.inspectionable_options_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the deletion") { items().map { it.name } == listOf("Porta") }
    }

    @Test
    fun H4_duplicateOfOneItemAddsACopyAtOnce() {
        options("Porta").findViewById<Button>(R.id.inspectionable_options_btn_duplicate).performClick()
        waitFor("the copy") { items().count { it.name == "Porta" } == 2 }
    }

    @Test
    fun H4_renameSavesTheNewLabel() {
        options("Porta").findViewById<Button>(R.id.inspectionable_options_btn_rename).performClick()
        idle()
        val rename = activity.supportFragmentManager.findFragmentByTag("renameDialog")!!.requireView()
        rename.findViewById<EditText>(R.id.edit_text).setText("Porta da frente")
        rename.findViewById<View>(R.id.right_button).performClick()
        waitFor("the new label") { items().any { it.label == "Porta da frente" && it.name == "Porta" } }
    }

    @Test
    fun renameIsOfferedForOneItemOnly() {
        assertFalse(options("Piso", "Porta").findViewById<Button>(R.id.inspectionable_options_btn_rename).isEnabled)
    }
}
