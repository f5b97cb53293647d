/*
 * List row that shows one fixed string in the multipurpose text view.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.cylerel.vistorias.R
import app.list.ListItem
import app.list.ListItemHolder
import app.list.ViewHolder

class TextItem(private var name: String): ListItem() {

    /**
     * Every TextItem compares equal to any ListItem, so sorting leaves rows in their current
     * order.
     */
    override fun compareTo(other: ListItem) = 0

    override fun createHolder(rowView: View): ListItemHolder {
        val holder = TextItemViewHolder()
        // The !! throws if the row layout lacks multipurpose_text_view.
        holder.textView = rowView.findViewById<TextView>(R.id.multipurpose_text_view)!!
        return holder
    }

    override fun bindView(context: Context, viewHolder: Any, isFirst: Boolean, isLast: Boolean) {
        // Holders of another type are left unchanged.
        if (viewHolder is TextItemViewHolder) {
            viewHolder.textView?.text = name
        }
    }

    inner class TextItemViewHolder: ViewHolder {

        var textView: TextView? = null
    }
}
