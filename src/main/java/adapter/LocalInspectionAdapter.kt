/*
 * Shows a list of group headers and local inspection rows; DIFF lets submitted lists update only
 * the rows that changed. Two selections sit side by side. selectedId marks the one opened row and
 * is drawn while the list is not checkable. selectedIds holds the multi-selection and is drawn
 * while it is checkable. Taps and long presses change these through toggle and then report to the
 * Listener. setCheckable decides which of the two onBindViewHolder reads.
 */
package adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionHeaderListItem
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.InspectionViewHolder
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem

/**
 * The local inspections tab: group headers and inspection rows. A tap selects one row (the opened
 * inspection); while checkable, taps and long presses toggle rows in a multi-selection.
 */
class LocalInspectionAdapter(private val listener: Listener) :
    ListAdapter<InspectionListItem, RecyclerView.ViewHolder>(DIFF) {

    interface Listener {
        fun onItemLongPress(id: Long, position: Int, inspectionStatus: Int)
        fun onSingleItemSelected(id: Long, position: Int)
    }

    /**
     * Insertion order is kept, so getSelectedIds lists ids in the order they were picked, as a
     * copy.
     */
    private val selectedIds = LinkedHashSet<Long>()
    private var selectedId = -1L
    private var checkable = false

    fun getSelectedIds(): List<Long> = selectedIds.toList()

    fun setSelectedId(id: Long) {
        selectedId = id
        // The previously opened row's position is not tracked, so every row is rebound to move the
        // check.
        notifyDataSetChanged()
    }

    /** Leaving the checkable mode drops the multi-selection. */
    fun setCheckable(checkable: Boolean) {
        // An unchanged mode returns early to skip a full rebind; switching on keeps ids already in
        // selectedIds.
        if (this.checkable == checkable) return
        this.checkable = checkable
        if (!checkable) selectedIds.clear()
        notifyDataSetChanged()
    }

    /** The position of the row of the inspection with [uuid], or -1. */
    fun findPosition(uuid: String): Int =
        currentList.indexOfFirst { it is LocalInspectionListItem && it.uuid == uuid }

    fun refresh() = notifyDataSetChanged()

    override fun getItemViewType(position: Int) = if (getItem(position) is InspectionHeaderListItem) HEADER else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.inspection_list_header, parent, false)) {}
        } else {
            RowHolder(inflater.inflate(R.layout.inspection_list_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is InspectionHeaderListItem) {
            (holder.itemView as TextView).text = item.title
            return
        }
        val inspection = item as LocalInspectionListItem
        val row = (holder as RowHolder).row
        row.titleView.text = inspection.name
        // A null or zero size passes null, so no size text is formatted.
        row.bindDateAndSize(inspection.displayDate, inspection.size?.takeIf { it > 0 }?.let { Formatter.formatShortFileSize(holder.itemView.context, it) })
        inspection.type?.let { row.bindType(it) }
        row.setOnline(false)
        row.setCheckable(checkable)
        row.setChecked(if (checkable) inspection._id in selectedIds else inspection._id == selectedId)
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the row may have moved since it was bound.
            val pos = holder.bindingAdapterPosition
            if (checkable) toggle(inspection._id, pos)
            // Reported on every tap; in checkable mode the toggle has already happened.
            listener.onSingleItemSelected(inspection._id, pos)
        }
        holder.itemView.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            // Outside checkable mode a long press still toggles the id into selectedIds, so the
            // row shows checked once checkable mode is switched on. Inside it, a long press only
            // checks and never unchecks.
            if (!checkable || inspection._id !in selectedIds) toggle(inspection._id, pos)
            listener.onItemLongPress(inspection._id, pos, inspection.status ?: -1)
            // Returning true consumes the long press so no tap follows it.
            true
        }
    }

    private fun toggle(id: Long, position: Int) {
        // remove returns false when the id was absent, so one call unchecks a present id or checks
        // a new one; only the touched row is rebound.
        if (!selectedIds.remove(id)) selectedIds.add(id)
        notifyItemChanged(position)
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val row = InspectionViewHolder(view)
    }

    private companion object {
        const val HEADER = 0
        const val ROW = 1

        val DIFF = object : DiffUtil.ItemCallback<InspectionListItem>() {
            // Rows are the same item when class and subtitle match. A header must also be equal as
            // a whole, so a changed header counts as removed and inserted.
            override fun areItemsTheSame(oldItem: InspectionListItem, newItem: InspectionListItem) =
                oldItem.javaClass == newItem.javaClass && oldItem.subtitle == newItem.subtitle &&
                    (oldItem !is InspectionHeaderListItem || oldItem == newItem)

            override fun areContentsTheSame(oldItem: InspectionListItem, newItem: InspectionListItem) = oldItem == newItem
        }
    }
}
