package br.com.cylerel.vistorias.ui.inspectionable

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.BaseViewModel
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * An inspection of the bundled entry template with the room "Sala", whose template defaults give it the items Piso,
 * Parede and Porta; and a host activity whose shared view model points at it, as the hub screens' does.
 */
class RoomsTestInspection(private val context: Application, edit: (com.google.gson.JsonObject) -> Unit = {}) {
    val template: Template
    val inspection: Inspection
    val sala: InspectionLocation
    val repository get() = InspectionableDbRepository()

    init {
        TemplateTestDatabase.clear(context)
        template = Templates.importTemplate(TestSetup.templateJson(context, "entrada").also(edit))!!
        inspection = Inspection.create(context, "Casa", template)
        val building = inspection.currentBuilding()
        runBlocking { InspectionableRepository(template).addInspectionable(building.id3, 0, "Sala", null) }
        sala = repository.getInspectionablesByParent(building.id3).single()
    }

    fun items() = repository.getInspectionablesByParent(sala.id3)

    /** A host in the app theme whose shared view model holds the inspection and the given inspectionable. */
    fun host(inspectionableId: Long): FragmentActivity = hostController(inspectionableId).get()

    fun hostController(inspectionableId: Long): ActivityController<FragmentActivity> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup()
        ViewModelProvider(controller.get())[BaseViewModel::class.java].apply { setInspectionId(inspection.id); setInspectionableId(inspectionableId) }
        return controller
    }

    /** The item hub as the room hub opens it for one of Sala's items (its evaluations beside the item section's tabs). */
    fun openItemHub(itemName: String): ItemHubActivity {
        val intent = ItemHubActivity.createIntent(host(sala.id3), inspection.id, items().first { it.name == itemName }.id3, 0, false)
        return Robolectric.buildActivity(ItemHubActivity::class.java, intent).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        fun waitFor(what: String, condition: () -> Boolean) {
            repeat(200) { idle(); if (condition()) return; Thread.sleep(20) }
            throw AssertionError("timed out waiting for $what")
        }

        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
