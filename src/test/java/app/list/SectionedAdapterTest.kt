/*
 * Robolectric test of SectionedAdapter with two sections, one holding two rows and one empty,
 * checking the flat position layout, which positions are enabled, and the views built for a row
 * and for a header.
 */
package app.list

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sectioned list of the device panel (L5): headers and rows map to the right positions. */
@RunWith(RobolectricTestRunner::class)
class SectionedAdapterTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Minimal list item whose holder keeps the layout's text view and whose binding writes the
     * name into it; it serves as both section header and row.
     */
    private class NameItem(val name: String) : ListItem() {
        class Holder(val text: TextView) : ViewHolder

        override fun createHolder(view: View): ListItemHolder = Holder(view.findViewById(R.id.multipurpose_text_view))

        override fun bindView(context: android.content.Context, holder: Any, first: Boolean, last: Boolean) {
            (holder as Holder).text.text = name
        }
    }

    @Test
    fun L5_headersAndRowsOfEachSectionComeFromTheirPositions() {
        val adapter = SectionedAdapter(context, R.layout.section_item)
        val active = ItemListAdapter(context, mutableListOf<ListItem>(NameItem("Tablet 1"), NameItem("Tablet 2")), R.layout.section_item)
        val inactive = ItemListAdapter(context, mutableListOf<ListItem>(), R.layout.section_item)
        adapter.addSection("Ativos", NameItem("Ativos"), active)
        adapter.addSection("Inativos", NameItem("Inativos"), inactive)

        // one header per section, also for the empty one
        assertEquals(4, adapter.count)
        // Traced layout: position 0 is the Ativos header, 1 and 2 are Tablet 1 and Tablet 2, and 3
        // is the Inativos header, giving a count of 4; a header's item is its title string.
        assertEquals("Ativos", adapter.getItem(0))
        assertEquals("Inativos", adapter.getItem(3))
        // Headers cannot be selected, while rows can.
        assertFalse(adapter.isEnabled(0))
        assertTrue(adapter.isEnabled(2))

        val parent = FrameLayout(context)
        val row = adapter.getView(2, null, parent)
        assertEquals("Tablet 2", row.findViewById<TextView>(R.id.multipurpose_text_view).text.toString())
        val header = adapter.getView(3, null, parent)
        assertEquals("Inativos", header.findViewById<TextView>(R.id.multipurpose_text_view).text.toString())
    }
}
