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

/** H2: the item evaluation that the item hub shows for its item (the template's "Estado": Bom, Regular, Ruim). */
@RunWith(RobolectricTestRunner::class)
class ItemEvaluationsJobsTest {
    private lateinit var data: RoomsTestInspection

    @Before
    fun setUp() {
        data = RoomsTestInspection(ApplicationProvider.getApplicationContext())
    }

    /** The item hub's content: the evaluations fragment in a host that points at the item (Porta: no evaluation group). */
    private fun evaluations(itemName: String): Pair<Long, View> {
        val item = data.items().first { it.name == itemName }
        val activity = data.host(item.id3)
        val content = android.widget.FrameLayout(activity).apply { id = R.id.activity_content }
        activity.setContentView(content)
        activity.supportFragmentManager.beginTransaction().add(R.id.activity_content, ItemEvaluationsFragment()).commitNow()
        waitFor("the evaluation options") { texts(content).containsAll(listOf("Bom", "Regular", "Ruim")) }
        return item.id3 to content
    }

    private fun rowOf(view: View, text: String): View =
        (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }.firstNotNullOf { child ->
            if (child is ViewGroup && texts(child).let { text in it && it.size <= 2 }) child
            else if (child is ViewGroup) runCatching { rowOf(child, text) }.getOrNull() else null
        }

    @Test
    fun H2_choosingAnOptionSavesTheItemsEvaluation() {
        val (id, content) = evaluations("Porta")
        rowOf(content, "Regular").performClick()
        waitFor("the saved evaluation") { data.repository.getInspectionable(id)?.condition == "Regular" }
    }

    @Test
    fun choosingTheSelectedOptionAgainClearsTheEvaluation() {
        val (id, content) = evaluations("Porta")
        rowOf(content, "Ruim").performClick()
        waitFor("the saved evaluation") { data.repository.getInspectionable(id)?.condition == "Ruim" }
        rowOf(content, "Ruim").performClick()
        waitFor("the cleared evaluation") { data.repository.getInspectionable(id)?.condition == null }
    }
}
