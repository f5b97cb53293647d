/*
 * Opens `RoomHubActivity` for Sala with the intent its `launch` builds, on a template whose room
 * section gains a checklist tab and a general-info tab. The tests check the drawer's sibling
 * rooms, the tab order, and values saved from the checklist and general-info tabs. `setUp` edits
 * the template JSON before `RoomsTestInspection` imports it, and one test rebuilds `data` with a
 * further field. `openSala` must run before a tab is read: it waits for the five tabs and keeps
 * `hubController` for the lifecycle test. Compose forms are driven through the empty compose rule.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.app.Application
import android.content.ClipData
import android.view.DragEvent
import android.widget.Spinner
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.laidOut
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.texts
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.waitFor
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder

/** H1, H5, T6, T8: the room hub that the inspection's room list opens, its drawer of rooms and its tabbed editor. */
@RunWith(RobolectricTestRunner::class)
class RoomHubJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var data: RoomsTestInspection
    /**
     * Kept so a test can take the open hub through pause, stop, save and resume.
     */
    private lateinit var hubController: org.robolectric.android.controller.ActivityController<RoomHubActivity>

    @get:Rule
    val compose = createEmptyComposeRule()

    /** The room section of the entry template also shows a checklist and a general-info tab. */
    private fun addTabs(json: com.google.gson.JsonObject) {
        // Index 1 of "sections" is taken as the room section; the two appended tabs become
        // positions 3 and 4.
        json.getAsJsonArray("sections")[1].asJsonObject.getAsJsonArray("tabs").run {
            add(JsonParser.parseString("""{"id":"check","type":"checklist","title":"Checklist","permission":"create","selected":false,"props":{}}"""))
            add(JsonParser.parseString("""{"id":"info","type":"generalInfo","title":"Informações","permission":"create","selected":false,"props":{}}"""))
        }
    }

    /** The entry template, its room section also showing a checklist and a general-info tab, and Sala with a checklist question. */
    @Before
    fun setUp() {
        data = RoomsTestInspection(context) { json ->
            addTabs(json)
            val suggestions = json.getAsJsonObject("suggestions")
            // Adds a checklist option with the answers "Sim" and "Não", then lists it among Sala's
            // options so the checklist tab shows it.
            suggestions.getAsJsonArray("options").add(JsonParser.parseString("""{"name":"Janela fecha","type":"checklist","label":"Janela fecha","rule":null,"values":["Sim","Não"]}"""))
            suggestions.getAsJsonArray("items").map { it.asJsonObject }.first { it["name"].asString == "Sala" }.getAsJsonArray("options").add("Janela fecha")
        }
    }

    /** The hub with the intent that RoomHubActivity.launch builds for the room list's click on Sala. */
    private fun openSala(): RoomHubActivity {
        // A host activity for Sala from `RoomsTestInspection`, used only to record the launch
        // intent.
        val home = data.host(data.sala.id3)
        RoomHubActivity.launch(home, data.inspection.id, data.sala.id3, 0)
        val intent = shadowOf(home).nextStartedActivity
        hubController = Robolectric.buildActivity(RoomHubActivity::class.java, intent).setup()
        val hub = hubController.get()
        // Five tabs: the section's three plus the two added in `addTabs`.
        waitFor("the tabs") { tabbed(hub).view?.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 5 }
        return hub
    }

    private fun tabbed(hub: RoomHubActivity) = hub.supportFragmentManager.findFragmentById(R.id.detail_fragment) as TabbedFragment

    private fun showTab(hub: RoomHubActivity, position: Int) =
        tabbed(hub).requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()

    @Test
    fun H1_drawerListsTheSiblingRoomsAndChoosingOneOpensIt() {
        val building = data.sala.parentId!!
        // Adds Quarto under Sala's parent, so the drawer lists two sibling rooms.
        runBlocking { InspectionableRepository(data.template).addInspectionable(building, 0, "Quarto", null) }
        val quarto = data.repository.getInspectionablesByParent(building).first { it.name == "Quarto" }
        val hub = openSala()
        // the drawer's list beside the editor
        val rooms = hub.findViewById<android.view.View>(R.id.list_fragment).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the sibling rooms") { rooms.adapter?.itemCount == 2 }
        // The recycler creates its row views only when laid out, so it is measured and laid out at
        // 600×1280 before the rows are searched.
        rooms.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY))
        rooms.layout(0, 0, 600, 1280)
        (0 until rooms.childCount).map(rooms::getChildAt).first { "Quarto" in texts(it) }.performClick()
        // Choosing a row changes the id held by the hub's view model to Quarto's.
        waitFor("Quarto in the editor") { hub.baseViewModel.getInspectionableId() == quarto.id3 }
    }

    @Test
    fun plainTextDroppedOnASiblingRoomMovesNothing() {
        runBlocking { InspectionableRepository(data.template).addInspectionable(data.sala.parentId!!, 0, "Quarto", null) }
        val rooms = openSala().findViewById<android.view.View>(R.id.list_fragment).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the sibling rooms") { rooms.adapter?.itemCount == 2 }
        val quarto = (0 until rooms.laidOut().childCount).map(rooms::getChildAt).first { "Quarto" in texts(it) }
        // a drag of plain text, such as selected text, dropped onto the row
        val clip = ClipData.newPlainText("text", "Sala")
        // A drag-start event with a plain-text description is delivered to the row first, as a
        // real drag does before the drop.
        quarto.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setClipDescription(clip.description).build())
        // `false` means the row did not accept the drop.
        assertFalse(quarto.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(clip).build()))
    }

    @Test
    fun H5_tabbedEditorShowsTheTabsOfTheRoomSection() {
        val hub = openSala()
        // Selects each tab in turn. The page fragment is found by the tag "f" plus its position,
        // the tag `FragmentStateAdapter` uses for a page with the default item ids.
        val shown = (0 until 5).map { i ->
            showTab(hub, i)
            waitFor("page $i") { tabbed(hub).childFragmentManager.findFragmentByTag("f$i")?.view != null }
            // The title is taken as the first non-empty text in the top bar.
            val title = texts(tabbed(hub).requireView().findViewById(R.id.top_bar)).first { it.isNotEmpty() }
            (tabbed(hub).childFragmentManager.findFragmentByTag("f$i") as TabFragment).getTabType() to title
        }
        assertEquals(listOf(TabType.Details to "Itens", TabType.Photos to "Fotos", TabType.Damages to "Avarias", TabType.CheckList to "Checklist", TabType.GeneralInfo to "Informações"), shown)
    }

    @Test
    fun T6_checklistTabSavesTheChosenAnswer() {
        val hub = openSala()
        showTab(hub, 3)
        lateinit var spinner: Spinner
        waitFor("the checklist question") {
            // Captures the spinner once the page shows the "Janela fecha" question.
            tabbed(hub).childFragmentManager.findFragmentByTag("f3")?.view?.let { v -> "Janela fecha" in texts(v) && v.findViewById<Spinner>(R.id.spinner)?.also { spinner = it } != null } == true
        }
        // the answers follow the template's priority: pick "Sim" where the drop-down shows it
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Sim" })
        // Advances the main looper's clock by one second, so delayed work posted after the
        // selection runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        waitFor("the saved answer") {
            DetailRepository().getDetailsByParentAndType(data.sala.id3, SectionType.Checklist).any { it.label == "Janela fecha" && it.value == "Sim" }
        }
    }

    @Test
    fun T8_generalInfoTabSavesTheValueChosenInTheEntrysForm() {
        val hub = openSala()
        showTab(hub, 4)
        // The template's "keys" entry must exist as a record before the tab's entry "Chaves" can
        // be opened.
        waitFor("the template's required entry") { GeneralInfoRepository().findByInspection(data.inspection.id).any { it.key == "keys" } }
        compose.onAllNodesWithText("Chaves")[0].performClick()
        compose.waitForIdle()
        // The entry's form is a dialog fragment with the tag "generalInfoDialogTag".
        waitFor("the entry's form") { tabbed(hub).childFragmentManager.findFragmentByTag("generalInfoDialogTag") != null }
        // the form's group field "Chaves", then its option "Tetra", then save
        compose.onAllNodes(hasText("Chaves") and hasClickAction()).onLast().performClick()
        compose.onNodeWithText("Tetra").performClick()
        compose.onNodeWithText(context.getString(R.string.modal_save)).performClick()
        compose.waitForIdle()
        // The chosen option is stored in the record's "keysType" field.
        waitFor("the saved value") { GeneralInfoRepository().findByInspectionAndKey(data.inspection.id, "keys")?.fields?.get("keysType")?.value == "Tetra" }
    }

    @Test
    fun T8_generalInfoTextTypedOnAfterLeavingTheAppIsSavedInOrder() {
        // the entry "Chaves" with a text field of its own beside its group
        data = RoomsTestInspection(context) { json ->
            addTabs(json)
            json.getAsJsonArray("generalInfo")[0].asJsonObject.getAsJsonArray("fields")
                .add(JsonParser.parseString("""{"key":"keysNote","type":"text","title":"Observação"}"""))
        }
        val hub = openSala()
        showTab(hub, 4)
        waitFor("the template's required entry") { GeneralInfoRepository().findByInspection(data.inspection.id).any { it.key == "keys" } }
        compose.onAllNodesWithText("Chaves")[0].performClick()
        compose.waitForIdle()
        // Types into the form's only text-input node; `onNode` fails if there is more than one.
        compose.onNode(hasSetTextAction()).performTextInput("Portão")
        // leaving the app for a moment and coming back, then typing on
        hubController.pause().stop().saveInstanceState(android.os.Bundle()).start().resume()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput(" azul")
        compose.onNodeWithText(context.getString(R.string.modal_save)).performClick()
        compose.waitForIdle()
        // Waits for any saved value, then checks that both pieces of text were kept in the order
        // they were typed.
        waitFor("the saved text") { GeneralInfoRepository().findByInspectionAndKey(data.inspection.id, "keys")?.fields?.get("keysNote")?.value != null }
        assertEquals("Portão azul", GeneralInfoRepository().findByInspectionAndKey(data.inspection.id, "keys")?.fields?.get("keysNote")?.value)
    }
}
