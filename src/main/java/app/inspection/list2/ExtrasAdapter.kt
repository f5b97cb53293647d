/*
 * Lists ExtrasItem entries and keeps at most one of them selected. onBindViewHolder tags each row
 * view with its position, marks the view at selectedPosition and records it in selectedView. The
 * shared click listener reads that tag, moves the selected state from the recorded view to the
 * tapped one and reports the new position. updateData swaps both the data and the selection, then
 * rebinds everything.
 */
package app.inspection.list2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.ExtrasItem

class ExtrasAdapter(
    private val dataSet: MutableList<ExtrasItem>,
    private var selectedPosition: Int?
) : RecyclerView.Adapter<ExtrasItem.ExtrasItemViewHolder>() {

    private var onItemClickListener: ((Int) -> Unit)? = null
    private var selectedView: View? = null

    companion object {
        private fun onItemClicked(adapter: ExtrasAdapter, view: View) {
            // Views without an integer position tag are ignored. Tapping the row that is already
            // selected changes nothing and does not call the listener.
            val position = view.getTag(R.id.tag_position) as? Int ?: return

            if (position != adapter.selectedPosition) {
                adapter.selectedView?.isSelected = false
                view.isSelected = true
                adapter.selectedView = view
                adapter.selectedPosition = position
                adapter.onItemClickListener?.invoke(position)
            }
        }
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: ExtrasItem.ExtrasItemViewHolder, position: Int) {
        holder.bind(dataSet[position])

        holder.itemView.apply {
            setTag(R.id.tag_position, position)
            if (selectedPosition != null && position == selectedPosition) {
                isSelected = true
                selectedView = this
            } else {
                isSelected = false
                // A recycled view that used to be the selected one is forgotten, so a later click
                // does not unselect a view that now shows another row.
                if (selectedView == this) {
                    selectedView = null
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtrasItem.ExtrasItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_vertical, parent, false)
        view.setOnClickListener(clickListener)
        return ExtrasItem.ExtrasItemViewHolder(view)
    }

    /**
     * One listener instance serves all rows, and the row is identified only by its position tag.
     */
    private val clickListener = View.OnClickListener { view ->
        onItemClicked(this, view)
    }


    fun updateData(dataSet: List<ExtrasItem>, selectedPosition: Int?) {
        this.dataSet.clear()
        this.dataSet.addAll(dataSet)
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }
}
