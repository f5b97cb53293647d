package br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import br.com.cylerel.vistorias.R

class HintedOptionsAdapter(
    context: Context,
    private val mEmptyHint: String
) : ArrayAdapter<String>(context, R.layout.hinted_option_item) {
    // List of options.
    private val options = mutableListOf<String>()

    // Layout of the drop-down items.
    init {
        setDropDownViewResource(R.layout.hinted_option_dropdown_item)
    }

    /**
     * Includes the hint as the first entry.
     */
    fun getOptions(): List<String> = options

    fun setOptions(options: List<String>) {
        this.options.clear()
        // The hint always sits at position 0, so an option from the given list lands at its index
        // plus one.
        this.options.add(mEmptyHint)
        this.options.addAll(options)

        clear()
        addAll(this.options)

        // Notify the adapter with the content change.
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Disable scroll bar of the drop down.
        parent.isVerticalScrollBarEnabled = false

        // The hint row collapses to zero height so it can't be picked. convertView is not reused,
        // so a recycled hint view never shows up for a real option.
        val view: View = if (position == 0) {
            // For hint, return a empty text view with zero height.
            TextView(context).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                visibility = View.INVISIBLE
            }
        } else {
            // For other options, display it with default layout.
            super.getDropDownView(position, null, parent)
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView

        // Change text color for hint and selected item.
        if (position == 0) {
            view.setTextColor(Color.GRAY)
        } else {
            view.setTextColor(Color.BLACK)
        }

        return view
    }
}
