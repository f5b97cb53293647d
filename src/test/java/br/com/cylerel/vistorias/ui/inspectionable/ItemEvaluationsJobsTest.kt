/*
 * Opens the item hub for a named template item through `RoomsTestInspection`, waits for its
 * evaluation options, and clicks an option's row. It then polls the repository for the item's
 * `condition`. A second click on the selected option must clear the value to null.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.texts
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection.Companion.waitFor
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** H2: the item evaluation that the item hub shows for its item (the bundled template's "Estado": Bom, Regular, Ruim). */
@RunWith(RobolectricTestRunner::class)
class ItemEvaluationsJobsTest {
    private lateinit var data: RoomsTestInspection

    @Before
    fun setUp() {
        data = RoomsTestInspection(ApplicationProvider.getApplicationContext())
    }

    /** The item hub's evaluations, beside the item's tabs. */
    private fun evaluations(itemName: String): Pair<Long, View> {
        val content = data.openItemHub(itemName).findViewById<View>(R.id.activity_content)
        waitFor("the evaluation options") { texts(content).containsAll(listOf("Bom", "Regular", "Ruim")) }
        // Returns the item's `id3`, which the repository reads by, with the content view.
        return data.items().first { it.name == itemName }.id3 to content
    }

    /**
     * Searches depth-first for the innermost ViewGroup that holds the text and at most two texts,
     * so a container of all three options is passed over. `runCatching` lets a subtree without a
     * match yield null instead of throwing; at the top level, no match throws
     * `NoSuchElementException`.
     */
    private fun rowOf(view: View, text: String): View =
        (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }.firstNotNullOf { child ->
            if (child is ViewGroup && texts(child).let { text in it && it.size <= 2 }) child
            else if (child is ViewGroup) runCatching { rowOf(child, text) }.getOrNull() else null
        }

    @Test
    fun H2_choosingAnOptionSavesTheItemsEvaluation() {
        // Piso names the template's evaluation group "Estado"
        val (id, content) = evaluations("Piso")
        rowOf(content, "Regular").performClick()
        waitFor("the saved evaluation") { data.repository.getInspectionable(id)?.condition == "Regular" }
    }

    @Test
    fun choosingTheSelectedOptionAgainClearsTheEvaluation() {
        val (id, content) = evaluations("Porta")
        rowOf(content, "Ruim").performClick()
        waitFor("the saved evaluation") { data.repository.getInspectionable(id)?.condition == "Ruim" }
        // Clicking the already chosen option a second time must clear the saved condition to null.
        rowOf(content, "Ruim").performClick()
        waitFor("the cleared evaluation") { data.repository.getInspectionable(id)?.condition == null }
    }
}
