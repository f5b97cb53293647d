/*
 * Exercises the home screen through Robolectric. InspectionHubActivity is started as the app
 * starts it, and inspections are created with Inspection.create over the installed templates. The
 * tests find rows, top bars and dialogs in the live view tree and click them, awaiting background
 * work with waitFor and by idling the main looper. The deletion tests hand
 * InspectionOptionsDialog.executeInBackground their own callbacks. They hold onExecute on a latch,
 * so a rotation or a saved state falls while the work runs.
 */
package br.com.cylerel.vistorias.ui

import androidx.core.view.allViews
import br.com.cylerel.vistorias.laidOut
import br.com.cylerel.vistorias.tap
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.waitFor
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.texts
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import app.inspection.Detail
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.util.InspectionTransformer
import br.com.cylerel.vistorias.ui.home.InspectionSummaryFragment
import br.com.cylerel.vistorias.ui.home.TutorialFragment
import br.com.cylerel.vistorias.ui.inspections.InspectionOptionsDialog
import br.com.cylerel.vistorias.ui.inspections.add.AddInspectionActivity
import inspection.menu.InspectionOptionsHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking

/** The home screen's jobs (L1–L9, D1–D6), reached as the app reaches them: the hub, its list, its buttons and menus. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Reads inspections straight from the database to confirm what the screens did.
     */
    private val repository = InspectionDbRepository()

    @Before
    fun setUp() {
        TestSetup.workManager(context)
        // Every test needs these three installed so Inspection.create and the add form find a
        // template.
        TestSetup.installTemplates(context, "entrada", "saida", "modelo")
    }

    private fun newInspection(name: String, type: String = "entrada"): Inspection =
        Inspection.create(context, name, Templates.getAllAllowedToCreate(type).first())

    private fun startHub(intent: Intent = Intent(context, InspectionHubActivity::class.java)): InspectionHubActivity =
        Robolectric.buildActivity(InspectionHubActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The hub as the schedule and widget open it on one local inspection (extras "id" and "IS_ONLINE"). */
    private fun openSummary(inspection: Inspection): Pair<InspectionHubActivity, View> {
        val hub = startHub(Intent(context, InspectionHubActivity::class.java).putExtra("id", inspection.uuid).putExtra("IS_ONLINE", false))
        // The summary is loaded into the hub's container, so the wait ends once that fragment has
        // a view.
        waitFor { (hub.container() as? InspectionSummaryFragment)?.view != null }
        return hub to hub.container()!!.requireView()
    }

    private fun FragmentActivity.container(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container_view)

    private fun FragmentActivity.dialog(tag: String): DialogFragment? = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun View.withText(text: String): View = allViews.first { v -> texts(v).any { it.contains(text) } && v.isClickable }

    /**
     * Polls until the local list has a row with that name. Each local recycler is laid out and
     * searched without its first view, the recycler itself. Only direct children of the recycler
     * count as rows.
     */
    private fun InspectionHubActivity.localRow(name: String): View {
        var row: View? = null
        waitFor {
            row = window.decorView.allViews.filterIsInstance<RecyclerView>().filter { it.adapter is adapter.LocalInspectionAdapter }
                .flatMap { it.laidOut().allViews.drop(1) }.firstOrNull { v -> v.parent is RecyclerView && texts(v).any { it.contains(name) } }
            row != null
        }
        return row!!
    }

    private fun TopBarView.click(left: Boolean) =
        (if (left) getLeftItem(0) else getRightItem(0))!!.rootView.findViewById<View>(R.id.container).performClick()

    @Test
    fun L1_hubShowsTheInspectionListWithItsTabsAndTheEmptyState() {
        val hub = startHub()
        val texts = texts(hub.window.decorView)
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.inspection_list_title)))
        // With no inspection stored, the local tab shows its empty message.
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.inspection_list_empty_local)))
    }

    @Test
    fun L2_tappingALocalInspectionOpensItsSummary() {
        newInspection("Casa da praia")
        val hub = startHub()
        hub.localRow("Casa da praia").performClick()
        // A tap on the row loads the summary into the hub's container.
        waitFor { hub.container() is InspectionSummaryFragment }
    }

    /** Long press selects the row; the edit bar's first button opens the options dialog anchored to it. */
    private fun InspectionHubActivity.openListOptions(name: String): View {
        localRow(name).performLongClick()
        // Idling lets the long press switch the list into selection and show the edit bar.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the first bar that is shown, since others may sit hidden in the tree.
        val topBar = window.decorView.allViews.filterIsInstance<TopBarView>().first { it.isShown }
        topBar.getLeftItem(0)!!.rootView.findViewById<View>(R.id.container).performClick()
        waitFor { dialog("optionsDialog")?.view != null }
        return dialog("optionsDialog")!!.requireView()
    }

    @Test
    fun L3_deletingSelectedLocalInspectionsAfterConfirmation() {
        val doomed = newInspection("Loja 3")
        val hub = startHub()
        // The cancel option asks for confirmation in a dialog, whose positive button confirms the
        // deletion.
        hub.openListOptions("Loja 3").findViewById<View>(R.id.dialog_option_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.positive_button).performClick()
        // The deletion runs in the background, so the test waits until the inspection is gone from
        // the repository.
        waitFor { repository.getInspection(doomed.id) == null }
    }

    @Test
    fun L3_aRotationWhileDeletingLeavesNoLoadingDialogBehind() {
        val shop = newInspection("Loja 5")
        val controller = Robolectric.buildActivity(InspectionHubActivity::class.java).setup()
        controller.get().openListOptions("Loja 5")
        // The latch keeps onExecute waiting until after the rotation, so the deletion ends in the
        // recreated activity.
        val running = java.util.concurrent.CountDownLatch(1)
        (controller.get().dialog("optionsDialog") as InspectionOptionsDialog).executeInBackground("Excluindo", "1 vistoria", R.drawable.ic_delete,
            object : InspectionOptionsDialog.ExecutionCallbacks {
                override fun onPrepare() {}
                override fun onExecute() { running.await(); repository.deleteInspection(context, shop.id, true) }
                override fun onFinish() {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        // a rotation while the deletion runs
        controller.recreate()
        running.countDown()
        waitFor { repository.getInspection(shop.id) == null }
        // The recreated activity must not be left holding the loading dialog.
        assertNull(controller.get().dialog("loading_dialog_fragment"))
    }

    @Test
    fun L3_aDeletionThatFailsStillClosesTheOptionsAndLoadingDialogs() {
        newInspection("Loja 6")
        val hub = startHub()
        hub.openListOptions("Loja 6")
        (hub.dialog("optionsDialog") as InspectionOptionsDialog).executeInBackground("Excluindo", "1 vistoria", R.drawable.ic_delete,
            object : InspectionOptionsDialog.ExecutionCallbacks {
                override fun onPrepare() {}
                // The failure is thrown inside the background work itself.
                override fun onExecute() { throw IllegalStateException("storage unavailable") }
                override fun onFinish() {}
            })
        // Even after the failure, the options dialog must be dismissed and no loading dialog left
        // behind.
        waitFor { hub.dialog("optionsDialog") == null }
        assertNull(hub.dialog("loading_dialog_fragment"))
    }

    @Test
    fun L3_aDeletionEndingAfterTheStateWasSavedClosesTheOptionsDialog() {
        newInspection("Loja 7")
        val controller = Robolectric.buildActivity(InspectionHubActivity::class.java).setup()
        controller.get().openListOptions("Loja 7")
        val running = java.util.concurrent.CountDownLatch(1)
        // Set from onFinish, so the test knows the execution has ended.
        var finished = false
        (controller.get().dialog("optionsDialog") as InspectionOptionsDialog).executeInBackground("Excluindo", "1 vistoria", R.drawable.ic_delete,
            object : InspectionOptionsDialog.ExecutionCallbacks {
                override fun onPrepare() {}
                override fun onExecute() { running.await() }
                override fun onFinish() { finished = true }
            })
        shadowOf(Looper.getMainLooper()).idle()
        // the user leaves the app while the deletion runs; it ends after the state was saved
        val saved = android.os.Bundle()
        // After the state is saved, a fragment transaction made with commit throws
        // IllegalStateException, so the execution ends while an ordinary dismissal is refused.
        controller.pause().stop().saveInstanceState(saved)
        running.countDown()
        waitFor { finished }
        // Idling runs whatever the finished execution posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // back to the hub: the ended execution took its options dialog away
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().dialog("optionsDialog"))
    }

    @Test
    fun L4_convertingAnInspectionIntoAnExitInspection() {
        val entry = newInspection("Kitnet 9")
        val hub = startHub()
        // This option makes an exit copy of the entry inspection; the test waits for a saida
        // inspection to appear.
        hub.openListOptions("Kitnet 9").findViewById<View>(R.id.dialog_option_view_area_merge_mode).performClick()
        waitFor { repository.getInspectionsByType(InspectionType.saida).isNotEmpty() }
        val exit = repository.getInspectionsByType(InspectionType.saida).single()
        // The copy keeps the building's description but gets its own uuid, and the hub then opens
        // its summary.
        assertEquals("Kitnet 9", exit.building.description)
        assertTrue(exit.uuid != entry.uuid)
        waitFor { (hub.container() as? InspectionSummaryFragment)?.view != null }
    }

    @Test
    fun L4_theExitInspectionKeepsTheDetailsOfEachRoom() {
        val entry = newInspection("Kitnet 7")
        // Adds one room, Sala, at position 0 under the building and gives it the detail Piso =
        // Cerâmica.
        runBlocking { InspectionableRepository(entry.requireTemplate()).addInspectionable(entry.building.id, 0, "Sala", null) }
        val room = InspectionableDbRepository().getInspectionablesByParent(entry.building.id3).single()
        DetailRepository().updateDetails(listOf(Detail(room.id3, SectionType.Detail, "Piso", "Cerâmica")))
        var exit: Inspection? = null
        // Builds the exit inspection straight through InspectionTransformer, with the hub as
        // context and the first saida template; the listener hands back the result.
        InspectionTransformer.createWithoutMerge(startHub(), entry, Templates.getByInspectionType(InspectionType.saida.toString()).first(),
            object : InspectionTransformer.Listener {
                override fun onInspectionReady(inspection: Inspection) { exit = inspection }
                override fun onCancelled() {}
            })
        waitFor { exit != null }
        val exitRoom = InspectionableDbRepository().getInspectionablesByParent(exit!!.building.id3).single()
        assertEquals(listOf("Cerâmica"), DetailRepository().getDetailsByParentId(exitRoom.id3).filter { it.label == "Piso" }.map { it.value })
        // The entry room still has exactly one Piso, so the copy neither moved nor duplicated it.
        assertEquals(1, DetailRepository().getDetailsByParentId(room.id3).count { it.label == "Piso" })
    }

    @Test
    fun L8_theFabOpensTheAddFormWhichCreatesTheInspectionThatTheHubThenOpens() {
        val hub = startHub()
        // the + button is in plain sight beside the "no inspection open" panel, and a tap on it reaches it
        val fab = Rect().also { hub.findViewById<View>(R.id.inspection_list_fab).getGlobalVisibleRect(it) }
        val panel = Rect().also { (hub.container() as TutorialFragment).requireView().getGlobalVisibleRect(it) }
        // An empty fab rectangle means the button is not visible, which fails the test too.
        assertFalse("$panel covers the + button at $fab", Rect.intersects(fab, panel) || fab.isEmpty)
        // Down and up go through the hub at the fab's centre, so the tap passes the real hit test
        // and anything covering the button would take it.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            hub.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, fab.exactCenterX(), fab.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The fab starts AddInspectionActivity for a result, and its intent is reused to build
        // that activity.
        val started = shadowOf(hub).nextStartedActivityForResult
        assertEquals(AddInspectionActivity::class.java.name, started.intent.component!!.className)
        val add = Robolectric.buildActivity(AddInspectionActivity::class.java, started.intent).setup().get()
        waitFor { add.findViewById<EditText>(R.id.input_edit_text) != null }
        add.findViewById<EditText>(R.id.input_edit_text).setText("Apartamento 12")
        val templates = add.findViewById<RecyclerView>(R.id.list_recycler)
        waitFor { (templates.adapter?.itemCount ?: 0) > 0 }
        // Lays the template list out so its rows exist, then picks the Entrada row.
        templates.laidOut().withText("Entrada").performClick()
        // The right button confirms the form, which finishes with INSPECTION_ID_KEY in its result.
        add.findViewById<View>(R.id.right_button).performClick()
        waitFor { add.isFinishing }
        val result = shadowOf(add).resultIntent
        val uuid = result.getStringExtra("INSPECTION_ID_KEY")!!
        assertEquals("Apartamento 12", repository.getInspectionByUuid(uuid)!!.building.description)
        // Handing the result back to the hub is what makes it open the new inspection's summary.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result)
        waitFor { hub.container() is InspectionSummaryFragment }
    }

    @Test
    fun D1_theSummaryShowsTheInspectionTitleAndItsThreeSections() {
        val inspection = newInspection("Sobrado azul")
        val (_, summary) = openSummary(inspection)
        // The expected title is built by InspectionType.buildTitle from the stored inspection.
        val title = InspectionType.buildTitle(context, repository.getInspection(inspection.id)!!)
        waitFor { summary.findViewById<TextView>(R.id.tabbed_home_title).text.toString() == title }
        assertEquals(3, summary.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).tabCount)
    }

    @Test
    fun D5_theOptionsMenuCreatesAModelFromTheInspection() {
        val (hub, summary) = openSummary(newInspection("Casa modelo"))
        // second_badge opens the options dialog under the tag optionsTag.
        summary.findViewById<View>(R.id.second_badge).tap()
        waitFor { (hub.dialog("optionsTag") as? InspectionOptionsHostFragment)?.view != null }
        hub.dialog("optionsTag")!!.requireView().withText(context.getString(R.string.options_create_inspection)).performClick()
        waitFor { repository.getInspectionsByType(InspectionType.modelo).isNotEmpty() }
        // After the model is created, the options dialog is no longer showing.
        assertNull(hub.dialog("optionsTag")?.dialog?.takeIf { it.isShowing })
    }
}
