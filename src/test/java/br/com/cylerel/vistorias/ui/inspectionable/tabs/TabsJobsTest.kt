/*
 * Checks the tabbed editor of a room, and of an item in the T1 tests. Most tests call open(),
 * which imports the bundled entry template with its second section's tabs replaced by one tab of
 * the given type. It then creates an inspection with the room Sala, opens RoomHubActivity for
 * Sala, and waits for the TabbedFragment and its tab fragment "f0". The T1 tests use
 * RoomsTestInspection and Piso's item hub instead, and one T2 test drives DamageFormViewHolder
 * alone in a bare activity. Actions go through views and dialogs found by fragment tag, and
 * outcomes are read from the repositories while waitFor polls the main looper.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.laidOut
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import br.com.cylerel.vistorias.repository.DamageRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import br.com.cylerel.vistorias.ui.inspectionable.RoomHubActivity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.idle
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.texts
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.waitFor
import com.google.android.material.tabs.TabLayout
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.allViews
import android.widget.Button
import app.inspection.Photo
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.repository.PhotoRepository

/** T1–T9: the tabbed editor of a room (T1: of an item), its tabs taken from the template's section. */
@RunWith(RobolectricTestRunner::class)
class TabsJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * sala and hub are only set by open(), so the tests that skip open() must not read them.
     */
    private lateinit var sala: InspectionLocation
    private lateinit var hub: org.robolectric.android.controller.ActivityController<RoomHubActivity>
    /**
     * Set by open() or by openAddDetail(), depending on the test.
     */
    private lateinit var tabbed: TabbedFragment

    /**
     * Clears the template database, so the template that open() imports is the only one installed.
     * The photo-move test's getAllInstalled().single() relies on that.
     */
    @Before
    fun setUp() = TemplateTestDatabase.clear(context)

    /** Opens the room "Sala" in the tabbed editor, the room section showing the one tab given. */
    private fun open(type: String, props: JsonObject = JsonObject(), before: () -> Unit = {}): TabFragment {
        // A fresh copy of the template JSON on every call, so the edit below changes nothing
        // shared between tests.
        val json = TestSetup.templateJson(context, "entrada")
        val tab = JsonObject().apply {
            // id, type and title all take the type string, for example "damages". The tab has
            // permission "create", is selected, and carries the given props unchanged.
            addProperty("id", type); addProperty("type", type); addProperty("title", type)
            addProperty("permission", "create"); addProperty("selected", true); add("props", props)
        }
        // Replaces the whole tabs array of sections[1], so the one tab built above is the only one
        // shown.
        json.getAsJsonArray("sections")[1].asJsonObject.add("tabs", JsonArray().apply { add(tab) })
        // The !! makes the test fail at once if the edited template does not import.
        val template = Templates.importTemplate(json)!!
        val inspection = Inspection.create(context, "Casa", template)
        val building = inspection.currentBuilding()
        runBlocking { InspectionableRepository(template).addInspectionable(building.id3, 0, "Sala", null) }
        // single() also asserts that Sala is the only child of the building at this point.
        sala = InspectionableDbRepository().getInspectionablesByParent(building.id3).single()
        // Runs after Sala exists but before the hub opens, so a photo or room it inserts is
        // already there when the tab first loads.
        before()
        // the room hub as the room list opens it: the list beside the tabbed editor
        val intent = Intent(context, RoomHubActivity::class.java).putExtra("INSPECTION_ID", inspection.id).putExtra("INSPECTIONABLE_ID", sala.id3)
        // The theme is set on the activity before setup, so its views inflate with the app theme.
        hub = Robolectric.buildActivity(RoomHubActivity::class.java, intent).also { it.get().setTheme(R.style.AppTheme) }.setup()
        val activity = hub.get()
        // The editor fragment's view appears after some looper turns, so the test waits for it
        // rather than reading it at once.
        waitFor("the editor") { activity.supportFragmentManager.findFragmentById(R.id.detail_fragment)?.view != null }
        tabbed = activity.supportFragmentManager.findFragmentById(R.id.detail_fragment) as TabbedFragment
        // "f0" is the tag of the child fragment for position 0, the single tab built above.
        waitFor("the tab") { tabbed.childFragmentManager.findFragmentByTag("f0")?.view != null }
        return tabbed.childFragmentManager.findFragmentByTag("f0") as TabFragment
    }

    /**
     * Reads Sala back from the database, so saved fields show even though the sala object in
     * memory never changes.
     */
    private fun room() = InspectionableDbRepository().getInspectionable(sala.id3)!!

    @Test
    fun T9_instructionsTabShowsTheTemplateText() {
        val tab = open("instructions", JsonObject().apply { addProperty("text", "Fotografe o piso inteiro.") })
        waitFor("the text") { tab.requireView().findViewById<TextView>(R.id.message_text)?.text == "Fotografe o piso inteiro." }
    }

    @Test
    fun T7_observationTabSavesTheTextWhenLeft() {
        // The KDoc names only the room section, and "observation" is the single tab of that
        // section.
        val tab = open("observation")
        val edit = tab.requireView().findViewById<EditText>(R.id.edit_text)
        // Only the pause below should save the text, so the check shows that leaving the screen
        // stores it.
        edit.requestFocus()
        edit.setText("Parede com fissura")
        // leaving the screen
        hub.pause()
        waitFor("the saved observation") { room().observation == "Parede com fissura" }
    }

    @Test
    fun T2_damagesTabAddsDamagesInARowThroughItsDialog() {
        val tab = open("damages")
        // Two rounds. Each opens the dialog from the tab, saves a damage, waits for n stored
        // damages and n list rows, and then waits for the dialog to leave. This way round 2 cannot
        // find round 1's dialog.
        for (n in 1..2) {
            tab.requireView().findViewById<android.view.View>(R.id.button).performClick()
            // The wait is for the click listener, not just the view, because clicking before the
            // listener is attached would do nothing.
            waitFor("the damage dialog") { tabbed.childFragmentManager.findFragmentByTag("damageTag")?.view?.findViewById<android.view.View>(R.id.button)?.hasOnClickListeners() == true }
            tabbed.childFragmentManager.findFragmentByTag("damageTag")!!.requireView().findViewById<android.view.View>(R.id.button).performClick()
            waitFor("the saved damage") { DamageRepository().getDamagesByInspectionable(sala.id3).size == n }
            waitFor("the damage in the list") { tab.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter?.itemCount == n }
            waitFor("the dialog to close") { tabbed.childFragmentManager.findFragmentByTag("damageTag") == null }
        }
    }

    @Test
    fun T2_damageDialogSavesATagRemovedFromItsForm() {
        val tab = open("damages")
        tab.requireView().findViewById<View>(R.id.button).performClick()
        waitFor("the damage dialog") { tabbed.childFragmentManager.findFragmentByTag("damageTag")?.view?.findViewById<View>(R.id.button)?.hasOnClickListeners() == true }
        tabbed.childFragmentManager.findFragmentByTag("damageTag")!!.requireView().findViewById<View>(R.id.button).performClick()
        waitFor("the dialog to close") { tabbed.childFragmentManager.findFragmentByTag("damageTag") == null }
        val damage = DamageRepository().getDamagesByInspectionable(sala.id3).single()
        // The tags are written straight to the repository, so the reopened dialog shows both Piso
        // and Teto; tapping Piso should leave only Teto stored.
        DamageRepository().update(damage.apply { tags = mutableSetOf("Piso", "Teto") })
        // the damage opened again from the list, its tag Piso tapped away
        rows(tab.requireView().findViewById(R.id.recycler_view)).first().performClick()
        // A lambda, so that every call looks the dialog up again and yields null until its
        // TagGroup exists.
        val tags = { tabbed.childFragmentManager.findFragmentByTag("damageTag")?.view?.allViews?.filterIsInstance<br.com.cylerel.vistorias.common.tags.TagGroup>()?.firstOrNull() }
        waitFor("the tags in the dialog") { tags()?.children?.any { (it as TextView).text == "Piso" } == true }
        tags()!!.children.first { (it as TextView).text == "Piso" }.performClick()
        waitFor("the removal saved") { DamageRepository().getDamage(damage.localId)?.tags == setOf("Teto") }
    }

    @Test
    fun T2_damageFormOfAnEditableRowReusedForAReadOnlyOneLeavesItsTagsReadOnly() {
        // A bare themed activity with no hub, used only as the context for inflating the row.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // The row is inflated against a throwaway FrameLayout without being attached, giving it
        // layout params and no parent.
        val holder = app.damage.DamageFormViewHolder(activity, android.view.LayoutInflater.from(activity).inflate(R.layout.item_damage_form, android.widget.FrameLayout(activity), false))
        val listener = object : app.damage.DamageFormViewHolder.Listener {
            // The row's data: unchecked, with the single tag Piso.
            override fun getData() = app.damage.DamageFormViewHolder.Data().apply { checked = false; tags = arrayOf("Piso") }
            override fun onDataChanged(data: app.damage.DamageFormViewHolder.Data) {}
        }
        holder.bind(true, true, true, listener) {}
        holder.unbind()
        // Bound with true, unbound, then bound again with false; the checks below look only at
        // what the second bind leaves.
        holder.bind(false, true, true, listener) {}
        // the row's one tag, neither removable nor followed by the "+" button
        val tags = holder.itemView.findViewById<br.com.cylerel.vistorias.common.tags.TagGroup>(R.id.tag_group)
        assertEquals(listOf("Piso"), tags.children.map { (it as TextView).text.toString() }.toList())
        // A single child means no trailing add view; no click listener means the tag cannot be
        // removed.
        assertEquals(false, tags.getChildAt(0).hasOnClickListeners())
    }

    @Test
    fun T3_singleDamageTabSavesTheDescriptionAfterAPause() {
        val tab = open("singleDamage")
        tab.requireView().findViewById<EditText>(R.id.list_edit_text).setText("Piso riscado")
        // Moves the main looper clock forward one second, which runs any delayed save due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the saved damage") { DamageRepository().getDamageByInspectionable(sala.id3)?.description == "Piso riscado" }
    }

    @Test
    fun T3_singleDamageTabSavesTheDescriptionWhenLeftRightAfterTyping() {
        val tab = open("singleDamage")
        tab.requireView().findViewById<EditText>(R.id.list_edit_text).setText("Piso riscado")
        // leaving the screen before the auto-save delay has passed
        hub.pause()
        // Unlike the test above, the clock is not advanced, so the save can only come from the
        // pause.
        waitFor("the saved damage") { DamageRepository().getDamageByInspectionable(sala.id3)?.description == "Piso riscado" }
    }

    /** The rows that a list lays out on a phone's screen. */
    private fun rows(list: RecyclerView): List<View> = list.laidOut().children.toList()

    /** Piso's details tab, its add button pressed: the add-detail dialog. */
    private fun openAddDetail(data: RoomsTestInspection): androidx.fragment.app.Fragment {
        // The detail_fragment of Piso's item hub; the hub shows four tabs, and the one at index 1
        // is treated as details.
        tabbed = data.openItemHub("Piso").supportFragmentManager.findFragmentById(R.id.detail_fragment) as TabbedFragment
        waitFor("the tabs") { tabbed.view?.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 4 }
        tabbed.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // The details tab is selected, so its fragment is looked up under "f1".
        waitFor("the details tab") { tabbed.childFragmentManager.findFragmentByTag("f1")?.view != null }
        // The tab's add button opens the add-detail dialog, tagged "addDetailTag" in the same
        // child fragment manager.
        tabbed.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<View>(R.id.button).performClick()
        waitFor("the add dialog") { tabbed.childFragmentManager.findFragmentByTag("addDetailTag")?.view != null }
        val add = tabbed.childFragmentManager.findFragmentByTag("addDetailTag")!!
        return add
    }

    @Test
    fun T1_detailsTabOfAnItemAddsADetailFromTheTemplatesOptionsOrANewOneThroughItsForm() {
        // the bundled entry template: Piso's details offer its options Material and Cor
        val data = RoomsTestInspection(context)
        val piso = data.items().first { it.name == "Piso" }.id3
        val add = openAddDetail(data)
        val options = add.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only the first text of each row is compared, sorted, so the list must show exactly the
        // options Cor and Material.
        waitFor("the options' rows") { rows(options).map { texts(it).first() }.sorted() == listOf("Cor", "Material") }
        rows(options).first { "Cor" in texts(it) }.performClick()
        // The values dialog lives in the add dialog's own child fragment manager, not in the
        // tabbed fragment's.
        waitFor("the option's values") { add.childFragmentManager.findFragmentByTag("editDetailTag")?.view != null }
        val values = add.childFragmentManager.findFragmentByTag("editDetailTag")!!.requireView().findViewById<RecyclerView>(R.id.detail_recycler)
        waitFor("the value rows") { rows(values).any { "Branco" in texts(it) } }
        rows(values).first { "Branco" in texts(it) }.performClick()
        // Tapping a value saves the detail at once, with label Cor and value Branco.
        waitFor("the saved detail") { DetailRepository().getDetailsByParentAndType(piso, SectionType.Detail).any { it.label == "Cor" && it.value == "Branco" } }
        // a detail the template does not offer: "Adicionar" opens the new-detail form, its fields found by their labels
        add.requireView().allViews.first { it is Button && it.text == "Adicionar" }.performClick()
        waitFor("the new-detail form") { add.childFragmentManager.findFragmentByTag("newDetailTag")?.view != null }
        val form = add.childFragmentManager.findFragmentByTag("newDetailTag")!!.requireView()
        // Finds the label TextView by its text and follows its labelFor id to the EditText. This
        // only works where the form sets labelFor on each label.
        fun field(label: String) = form.findViewById<EditText>(form.allViews.first { it is TextView && it.text == label }.labelFor)
        field("Nome").setText("Rodapé")
        field("Valor").setText("Madeira escura")
        form.allViews.first { it is Button && it.text == "Salvar" }.performClick()
        // The new detail is stored with the typed name as its label and the typed text as its
        // value.
        waitFor("the new detail") { DetailRepository().getDetailsByParentAndType(piso, SectionType.Detail).any { it.label == "Rodapé" && it.value == "Madeira escura" } }
    }

    @Test
    fun T1_longPressOnAValueOffersToRemoveItAndRemovesIt() {
        val data = RoomsTestInspection(context)
        val add = openAddDetail(data)
        val options = add.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the options' rows") { rows(options).any { "Cor" in texts(it) } }
        rows(options).first { "Cor" in texts(it) }.performClick()
        waitFor("the option's values") { add.childFragmentManager.findFragmentByTag("editDetailTag")?.view != null }
        val values = add.childFragmentManager.findFragmentByTag("editDetailTag")!!.requireView().findViewById<RecyclerView>(R.id.detail_recycler)
        waitFor("the value rows") { rows(values).any { "Branco" in texts(it) } }
        // no Cor detail yet: the long-pressed value's dialog offers to remove that value from the suggestions
        rows(values).first { "Branco" in texts(it) }.performLongClick()
        // The action is the dialog's secondary button, and its text must be the string
        // menu_select_option_title.
        val button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<Button>(R.id.layout_dialog_alert_secondary_button)
        assertEquals(context.getString(R.string.menu_select_option_title), button.text.toString())
        button.performClick()
        // isNotEmpty keeps a list that is briefly empty while it reloads from passing the none
        // check.
        waitFor("the removed value") { rows(values).isNotEmpty() && rows(values).none { "Branco" in texts(it) } }
    }

    @Test
    fun T4_photosTabTakePhotoOpensTheCamera() {
        val tab = open("photos")
        // Both permissions are granted before the click, so the button goes on to start an
        // activity.
        shadowOf(context).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        tab.requireView().findViewById<android.view.View>(R.id.form_button).performClick()
        // The next activity started by the hub must be InspectionableCameraActivity.
        assertEquals(
            br.com.cylerel.vistorias.ui.camera.activity.inspectionable.InspectionableCameraActivity::class.java.name,
            shadowOf(hub.get()).nextStartedActivity.component!!.className
        )
    }

    /**
     * Searches the view tree depth first and matches by substring: && binds tighter than ||, so a
     * TextView counts only when its text contains the given text.
     */
    private fun View.shows(text: String): Boolean = this is TextView && this.text.contains(text) || this is ViewGroup && children.any { it.shows(text) }

    /** The laid-out row that shows the text (none when the list has no layout manager or no height). */
    private fun RecyclerView.row(text: String): View {
        // Waits for a row with a height above zero, which means the list has laid it out; only
        // then does clicking it mean anything.
        waitFor("the row $text") { children.any { it.shows(text) && it.height > 0 } }
        return children.first { it.shows(text) }
    }

    /** Selects the tab's one photo and opens the options menu from the edit bar; gives the menu's view. */
    private fun openPhotoOptions(tab: TabFragment): View {
        val gallery = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only one photo is inserted, so exactly one gallery child is expected.
        waitFor("the photo") { gallery.childCount == 1 }
        gallery.getChildAt(0).performLongClick()
        // The long press's effects run on the looper before the plain click follows.
        idle()
        gallery.getChildAt(0).performClick()
        // Clicks the container view reached from the top bar's first left item, which opens the
        // photo options menu.
        tabbed.requireView().findViewById<TopBarView>(R.id.top_bar).getLeftItem(0)!!.rootView.findViewById<View>(R.id.container).performClick()
        waitFor("the options") { tabbed.childFragmentManager.findFragmentByTag("photosOptionsDialog")?.view != null }
        return tabbed.childFragmentManager.findFragmentByTag("photosOptionsDialog")!!.requireView()
    }

    @Test
    fun T4_photosTabMovesASelectedPhotoToAnotherRoom() {
        lateinit var cozinha: InspectionLocation
        val tab = open("photos") {
            // Cozinha is added beside Sala under the same parent. The single installed template is
            // the one open() imported.
            runBlocking { InspectionableRepository(Templates.getAllInstalled().single()).addInspectionable(sala.parentId!!, 0, "Cozinha", null) }
            cozinha = InspectionableDbRepository().getInspectionablesByParent(sala.parentId!!).first { it.name == "Cozinha" }
            // The photo is tied to Sala through _inspectionId, which is set to Sala's id3, and
            // found again later by its identifier p1.
            PhotoRepository().insertRemotePhoto(Photo().apply { filePath = "piso.jpg"; _inspectionId = sala.id3; identifier = "p1" })
        }
        // Here the options view's deleteButton is what opens the move dialog, as the wait for
        // moveMediaFragmentTag shows.
        openPhotoOptions(tab).findViewById<View>(R.id.deleteButton).performClick()
        waitFor("the destinations") { tabbed.childFragmentManager.findFragmentByTag("moveMediaFragmentTag")?.view != null }
        val move = tabbed.childFragmentManager.findFragmentByTag("moveMediaFragmentTag")!!.requireView()
        move.findViewById<RecyclerView>(R.id.first_list).row("Cozinha").performClick()
        // Cozinha is chosen in both lists before the save button appears.
        move.findViewById<RecyclerView>(R.id.second_list).row("Cozinha").performClick()
        waitFor("the save button") { move.findViewById<View>(R.id.save_button).isShown }
        move.findViewById<View>(R.id.save_button).performClick()
        // A moved photo keeps its identifier, and its _inspectionId becomes Cozinha's id3.
        waitFor("the moved photo") { PhotoRepository().getRemotePhotoByIdentifier("p1")?._inspectionId == cozinha.id3 }
    }

    @Test
    fun T4_photosTabsOptionsMenuIsRemovedOnceAnActionIsPicked() {
        val tab = open("photos") { PhotoRepository().insertRemotePhoto(Photo().apply { filePath = "piso.jpg"; _inspectionId = sala.id3; identifier = "p1" }) }
        // Any action from the menu should do; showInReportButton is the one picked here.
        openPhotoOptions(tab).findViewById<View>(R.id.showInReportButton).performClick()
        // the menu leaves the fragment manager, so it neither stays attached nor comes back when the screen is recreated
        waitFor("the options to go") { tabbed.childFragmentManager.findFragmentByTag("photosOptionsDialog") == null }
    }

    @Test
    fun T5_damageNotesTabSavesANewNote_itsPickerShowingTheRoomsPhotos() {
        // The photo is inserted before the hub opens, so the note's media picker has one of the
        // room's photos to show.
        val tab = open("notes") { PhotoRepository().insertRemotePhoto(Photo().apply { filePath = "piso.jpg"; _inspectionId = sala.id3; identifier = "p1" }) }
        tab.requireView().findViewById<android.view.View>(R.id.button).performClick()
        waitFor("the note dialog") { tabbed.childFragmentManager.findFragmentByTag("noteTag")?.view != null }
        val note = tabbed.childFragmentManager.findFragmentByTag("noteTag")!!.requireView()
        // the picker shows the room's photo to take into the note
        note.findViewById<View>(R.id.add_button).performClick()
        val picker = note.findViewById<ViewGroup>(R.id.medias_picker_view).findViewById<RecyclerView>(R.id.recycler_view)
        // A row with a height means the picker has laid out the photo, not just loaded it.
        waitFor("the photo to pick") { picker.children.any { it.height > 0 } }
        note.findViewById<EditText>(R.id.note_input).setText("Mancha no teto")
        note.findViewById<android.view.View>(R.id.save_button).performClick()
        // The note is saved as one of Sala's damages, with the typed text as its description.
        waitFor("the saved note") { DamageRepository().getDamagesByInspectionable(sala.id3).any { it.description == "Mancha no teto" } }
    }
}
