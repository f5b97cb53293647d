/*
 * Checks the options dialog for a selection of Sala's items. Each test builds a fresh
 * RoomsTestInspection, where Sala holds Piso, Parede and Porta, and a host whose shared view model
 * points at Sala. It then opens InspectionableOptionsDialog for the named items and presses one of
 * its buttons, confirming through the latest AlertDialog where the action asks. Results are read
 * back from the database, with waitFor polling because the work finishes after the click returns.
 * One test holds a write transaction open so that a delete is still pending while the screen is
 * recreated.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.laidOut
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.idle
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.texts
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** H4: the options dialog that the room list opens for its selection (duplicate, duplicate to, delete, rename). */
@RunWith(RobolectricTestRunner::class)
class OptionsJobsTest {
    /**
     * Rebuilt in setUp for every test, and the helper's constructor clears the database first, so
     * each test starts from exactly the three default items.
     */
    private lateinit var data: RoomsTestInspection
    /**
     * A test may replace this with its own host, as the recreation test does, so that options()
     * shows the dialog in that activity.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        data = RoomsTestInspection(ApplicationProvider.getApplicationContext())
        activity = data.host(data.sala.id3)
    }

    /**
     * Maps item names to the ids of Sala's items; a name that is not an item just drops out. For
     * example, options("Piso", "Parede") passes two ids.
     */
    private fun options(vararg names: String): View {
        val ids = data.items().filter { it.name in names }.map { it.id3 }
        InspectionableOptionsDialog.newInstance(activity, activity.window.decorView, ids, "entrada", "Casa", "uuid", "Sala", true)
            .show(activity.supportFragmentManager, "optionsDialog")
        // Runs the main looper so that the show transaction commits; without it the tag lookup
        // below finds nothing and requireView fails.
        idle()
        return activity.supportFragmentManager.findFragmentByTag("optionsDialog")!!.requireView()
    }

    @Test
    fun H4_deleteAfterConfirmationRemovesTheSelectedItems() {
        // Delete asks first, so the positive button of the latest AlertDialog confirms it;
        // afterwards only Porta should be left.
        options("Piso", "Parede").findViewById<Button>(R.id.inspectionable_options_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the deletion") { data.items().map { it.name } == listOf("Porta") }
    }

    @Test
    fun H4_duplicateOfOneItemAddsACopyAtOnce() {
        // For a single item the copy is made without a confirmation dialog, so Porta's count goes
        // from 1 to 2.
        options("Porta").findViewById<Button>(R.id.inspectionable_options_btn_duplicate).performClick()
        waitFor("the copy") { data.items().count { it.name == "Porta" } == 2 }
    }

    @Test
    fun H4_duplicateToCopiesTheItemsIntoTheChosenRoom() {
        // Quarto is added under Sala's parent, so the rooms to copy into become Sala and Quarto.
        // Quarto is then read back by name to get its id3.
        val quarto = runBlocking {
            br.com.cylerel.vistorias.repository.InspectionableRepository(data.template)
                .addInspectionable(data.sala.parentId!!, 0, "Quarto", null)
        }.let { data.repository.getInspectionablesByParent(data.sala.parentId!!).first { it.name == "Quarto" } }
        options("Porta").findViewById<Button>(R.id.inspectionable_options_btn_duplicate_to).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("duplicateItemFragmentTag")!!.requireView()
        val rooms = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_recycler)
        // Two rows: Sala and Quarto.
        waitFor("the rooms to copy into") { rooms.adapter!!.itemCount == 2 }
        (0 until rooms.laidOut().childCount).map { rooms.getChildAt(it) }.first { "Quarto" in texts(it) }.performClick()
        // The action button is only enabled once a room has been chosen.
        waitFor("the chosen room") { dialog.findViewById<View>(R.id.action_button).isEnabled }
        dialog.findViewById<View>(R.id.action_button).performClick()
        waitFor("the copy in Quarto") { data.repository.getInspectionablesByParent(quarto.id3).count { it.name == "Porta" } == 1 }
        // Sala still has exactly one Porta, so the item was copied into Quarto rather than moved.
        assertEquals(1, data.items().count { it.name == "Porta" })
    }

    @Test
    fun H4_renameSavesTheNewLabel() {
        val option = options("Porta").findViewById<Button>(R.id.inspectionable_options_btn_rename)
        assertEquals("Renomear", option.text.toString())
        option.performClick()
        idle()
        val rename = activity.supportFragmentManager.findFragmentByTag("renameDialog")!!.requireView()
        rename.findViewById<EditText>(R.id.edit_text).setText("Porta da frente")
        rename.findViewById<View>(R.id.right_button).performClick()
        // The name stays "Porta" while the label changes, so rename only touches the label.
        waitFor("the new label") { data.items().any { it.label == "Porta da frente" && it.name == "Porta" } }
    }

    @Test
    fun turningTheScreenWhileADeleteRunsLeavesTheOptionsUsable() {
        // The controller is kept so that the test can recreate the activity; activity is
        // reassigned so that options() uses this host.
        val screen = data.hostController(data.sala.id3)
        activity = screen.get()
        options("Piso", "Parede").findViewById<Button>(R.id.inspectionable_options_btn_delete).performClick()
        // the database is held, so the delete is still running when the screen turns
        val database = InspectionsDatabase.requireInstance.openHelper.writableDatabase
        database.beginTransaction()
        try {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // Destroys and rebuilds the activity; the dialog must come back under the same tag and
            // still be showing.
            screen.recreate()
            idle()
            assertTrue((screen.get().supportFragmentManager.findFragmentByTag("optionsDialog") as InspectionableOptionsDialog).dialog!!.isShowing)
        } finally {
            // endTransaction with no setTransactionSuccessful rolls back the empty transaction and
            // releases the database, so the pending delete can finish even if the assertion fails.
            database.endTransaction()
        }
    }

    @Test
    fun duplicateOfSeveralItemsWaitsForConfirmation() {
        options("Piso", "Porta").findViewById<Button>(R.id.inspectionable_options_btn_duplicate).performClick()
        idle()
        // Still three items: nothing is copied before the confirmation.
        assertEquals(3, data.items().size)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Names are compared sorted because the copies' order is not fixed; five names means Piso
        // and Porta were each copied once.
        waitFor("the copies") { data.items().mapNotNull { it.name }.sorted() == listOf("Parede", "Piso", "Piso", "Porta", "Porta") }
    }

    @Test
    fun renameIsOfferedForOneItemOnly() {
        // With two items selected, rename is shown but disabled.
        assertFalse(options("Piso", "Porta").findViewById<Button>(R.id.inspectionable_options_btn_rename).isEnabled)
    }
}
