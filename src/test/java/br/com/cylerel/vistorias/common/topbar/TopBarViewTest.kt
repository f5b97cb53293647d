/*
 * Tests TopBarView in two settings. The first builds it directly from attributes in a themed
 * context, to check how attributes map onto its child views, how disabling it reaches its holder's
 * buttons, and how its holder stack behaves. The second runs the add-room screen with
 * RoomsTestInspection data, where the bar's buttons drive selection in the suggestion grid.
 */
package br.com.cylerel.vistorias.common.topbar

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.inspectionable.RoomsTestInspection
import br.com.cylerel.vistorias.ui.inspectionable.add.AddInspectionableActivity
import br.com.cylerel.vistorias.ui.inspectionable.add.SelectableItem
import core.Callback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The top bar of the lists and the add-room screen (H3): layout attributes, its back stack and the screen's selection. */
@RunWith(RobolectricTestRunner::class)
class TopBarViewTest {
    /**
     * The bar is inflated in a context carrying AppTheme.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    /**
     * Builds an AttributeSet from pairs of attribute id and raw value, so each test passes only
     * what it needs.
     */
    private fun topBar(vararg attributes: Pair<Int, String>): TopBarView {
        val set = Robolectric.buildAttributeSet()
        attributes.forEach { set.addAttribute(it.first, it.second) }
        return TopBarView(context, set.build())
    }

    @Test
    fun layoutAttributesReachTheViewsTheyName() {
        // the view reads its attributes by position, so this fails when attrs.xml loses its order
        val bar = topBar(R.attr.topBarTitle to "Cômodos", R.attr.rightButtonText to "Salvar", R.attr.separators to "left")

        assertEquals("Cômodos", bar.titleView.text.toString())
        val rightItem = bar.findViewById<LinearLayout>(R.id.right_bar_items_container).getChildAt(0)
        assertEquals("Salvar", rightItem.findViewById<TextView>(R.id.button_label).text.toString())
        // With separators set to "left", only the left separator is shown.
        assertEquals(View.VISIBLE, bar.leftSeparator.visibility)
        assertEquals(View.GONE, bar.rightSeparator.visibility)
    }

    @Test
    fun disablingABarWhoseHolderHasNoRightItemsDisablesItsLeftItem() {
        val bar = topBar(R.attr.topBarTitle to "Cômodos")
        // The holder has one left button and no right ones, which is the case under test.
        bar.setTopBarHolder(TopBarHolder(false).apply { addLeftButton(null, "Voltar", null) })

        bar.isEnabled = false

        assertFalse(bar.topBarHolder.leftButtons[0].container.isEnabled)
    }

    @Test
    fun H3_backFromSelectionSkipsASearchWithoutHintAndLeavesEachBarOnce() {
        val bar = topBar(R.attr.topBarTitle to "Cômodos")
        var leftSearch = 0
        val search = TopBarHolder().apply {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            }
            onLeave = Callback { leftSearch++ }
        }

        // The search holder has a text watcher but no hint, and its onLeave counts how many times
        // it is left.
        bar.pushHolder(search)
        bar.pushNavigation(0, null, null, null, null)
        // Pushing the selection bar leaves the search once, and the left button switches to
        // "select all".
        assertEquals(1, leftSearch)
        assertEquals(context.getString(R.string.top_bar_select_all), bar.findViewById<TextView>(R.id.button_left).text.toString())

        // Going back skips the hint-less search and returns to the titled bar with no history. The
        // search's onLeave does not run a second time.
        bar.goBack()
        assertEquals("Cômodos", bar.titleView.text.toString())
        assertFalse(bar.hasHistory())
        assertEquals(1, leftSearch)
    }

    @Test
    fun H3_removeAfterSelectAllKeepsTheSuggestionTappedOff() {
        val data = RoomsTestInspection(ApplicationProvider.getApplicationContext())
        // The screen opens on the test inspection and on the room given by sala's id3.
        val intent = Intent(context, AddInspectionableActivity::class.java).putExtra("INSPECTION_ID", data.inspection.id).putExtra("INSPECTIONABLE_ID", data.sala.id3)
        val screen = Robolectric.buildActivity(AddInspectionableActivity::class.java, intent).setup().get()
        val grid = screen.findViewById<GridView>(R.id.grid_view)
        val labels = { (0 until grid.adapter.count).mapNotNull { (grid.adapter.getItem(it) as? SelectableItem)?.label } }
        // Suggestions load asynchronously, so the test waits until the grid offers more than one
        // label.
        RoomsTestInspection.waitFor("the suggestions") { labels().size > 1 }
        val kept = labels().first()
        // long press starts the selection; pick the first suggestion, select all, then tap the first one off again
        grid.onItemLongClickListener.onItemLongClick(grid, null, 1, 0)
        grid.performItemClick(null, 1, 0)
        val bar = screen.findViewById<TopBarView>(R.id.top_bar)
        bar.findViewById<TextView>(R.id.button_left).performClick()
        grid.performItemClick(null, 1, 0)
        // The holder's first left button removes the selected items. With the first suggestion
        // tapped off, only it should remain.
        bar.topBarHolder.leftButtons[0].container.performClick()
        assertEquals(listOf(kept), labels())
    }
}
