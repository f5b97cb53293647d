/*
 * Lists inspectionable labels, each row with a check icon or an empty radio icon. It keeps its own
 * copy of the items, one selected item compared by id, and a click listener that every row reports
 * to. Clicking a row does not change the selection here; the caller must call setSelectedItem.
 * Both setItems and setSelectedItem redraw the whole list.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding as LinearIconTextBinding
import br.com.cylerel.vistorias.R

class InspectionableListAdapter: RecyclerView.Adapter<InspectionableListAdapter.InspectionableViewHolder>() {
    /**
     * Copied from the list passed to setItems, so later changes to the caller's list are not seen.
     */
    private val items = mutableListOf<InspectionableListItem>()

    private var selectedItem: InspectionableListItem? = null

    private var onItemClickListener: ((item: InspectionableListItem) -> Unit)? = null

    private fun notifyItemClick(item: InspectionableListItem) {
        onItemClickListener?.invoke(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: List<InspectionableListItem>) {
        items.clear()
        items.addAll(newItems)

        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InspectionableViewHolder {
        val binding = LinearIconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InspectionableViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InspectionableViewHolder, position: Int) {
        val item = items[position]

        // The row calls notifyItemClick, which reads the listener at click time, so a listener set
        // after binding is still reached.
        holder.bind(item, this::notifyItemClick)
        // With selected id 5, only rows with id 5 get the check; a null selection leaves every row
        // unchecked.
        holder.setSelected(selectedItem?.let { item.id == it.id } == true)
    }

    fun setOnItemClickListener(listener: ((InspectionableListItem) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setSelectedItem(itemSelected: InspectionableListItem?) {
        selectedItem = itemSelected

        notifyDataSetChanged()
    }

    inner class InspectionableViewHolder(private val binding: LinearIconTextBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(item: InspectionableListItem, onClickListener: (InspectionableListItem) -> Unit) {
            binding.titleText.text = item.label

            binding.apply {
                titleText.text = item.label

                // Reports the item bound last; rebinding a recycled holder replaces this listener.
                root.setOnClickListener {
                    onClickListener(item)
                }
            }

        }

        fun setSelected(isSelected: Boolean) {
            binding.iconImage.setImageResource(if (isSelected) R.drawable.ic_check_circle
                else R.drawable.ic_radio_button_unchecked_unselected)
        }

    }

}
