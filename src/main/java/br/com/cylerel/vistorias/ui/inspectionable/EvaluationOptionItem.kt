/*
 * Represents one evaluation option as a row in the app's list framework, holding its own checked
 * state and the holder of the row it was last bound to. createHolder looks up the row views once.
 * bindView paints the name, background and icon from the stored state. setChecked updates the
 * state and repaints the icon in place only when the remembered row is still tagged with this
 * option's name. Color parse failures are logged as non-fatal.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.template.data.model.EvaluationOption

import app.core.AppLogger
import app.list.ListItem
import app.list.ListItemHolder

class EvaluationOptionItem(val option: EvaluationOption, private val editable: Boolean) :
    ListItem() {
    /**
     * Last holder passed to bindView; because rows can be recycled for other items, it may now
     * show a different option.
     */
    private var holder: ViewHolder? = null
    /**
     * Starts false and only setChecked changes it, so a fresh item renders unchecked.
     */
    private var checked: Boolean = false

    val isChecked: Boolean
        get() = checked

    override fun createHolder(rowView: View): ListItemHolder {
        val h = ViewHolder()
        h.row = rowView.findViewById(R.id.row)
        h.label = rowView.findViewById<View>(R.id.label) as TextView
        h.icon = rowView.findViewById<View>(R.id.icon) as ImageView
        return h
    }

    override fun bindView(context: Context, viewHolder: Any, isFirst: Boolean, isLast: Boolean) {
        try {
            holder = viewHolder as ViewHolder?
            holder?.row?.tag = option.name
            // Resource 0 clears the background, so non-editable rows get no selectable feedback.
            holder?.row?.setBackgroundResource(if (editable) R.drawable.selectable_item_background_with_gap else 0)
            holder?.label?.text = option.name
            holder?.icon?.setImageResource(if (checked) R.drawable.evaluation_option_checked else R.drawable.evaluation_option_unchecked)

            if (checked) {
                // If the color string is invalid, parseColor throws and the catch skips the tint.
                val color = Color.parseColor(option.color)
                holder?.icon?.setColorFilter(color)
            } else {
                holder?.icon?.colorFilter = null
            }
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
        }

    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        // Only refresh the icon while the bound row still shows this option
        if (holder != null && option.name == holder?.row?.tag) {
            // On a tag mismatch only the flag changes; the next bindView draws the new state.
            holder?.icon!!.setImageResource(if (checked) R.drawable.evaluation_option_checked else R.drawable.evaluation_option_unchecked)
            if (checked) {
                try {
                    val color = Color.parseColor(option.color)
                    holder?.icon?.setColorFilter(color)
                } catch (ex: Exception) {
                    AppLogger.logNonFatal(ex)
                }

            } else {
                holder?.icon?.colorFilter = null
            }
        }
    }

    private inner class ViewHolder : ListItemHolder {
        var row: View? = null
        var label: TextView? = null
        var icon: ImageView? = null
    }
}
