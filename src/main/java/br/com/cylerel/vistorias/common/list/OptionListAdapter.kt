/*
 * Shows picker options as rows, with ArrayAdapter binding each string into the item layout's text
 * view. A null options list shows no rows.
 */
package br.com.cylerel.vistorias.common.list

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import br.com.cylerel.vistorias.R

/**
 * Rows of an option picker; the row at [selectionIndex] (the current value) is shown in bold.
 */
class OptionListAdapter(context: Context, options: List<String>?, private val selectionIndex: Int) :
    ArrayAdapter<String>(context, R.layout.option_list_item, R.id.item_option_text_view, options ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // Both typefaces are set on every call, so a recycled row that was bold earlier goes back
        // to normal. A selectionIndex outside the list, such as -1, makes no row bold.
        view.findViewById<TextView>(R.id.item_option_text_view)
            .setTypeface(null, if (position == selectionIndex) Typeface.BOLD else Typeface.NORMAL)
        return view
    }
}
