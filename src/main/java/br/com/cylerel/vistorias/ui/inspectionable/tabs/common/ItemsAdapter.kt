/*
 * Shows each option as a row with a name and a selection icon, and forwards taps to
 * itemClickListener. One selected item is stored and matched to rows by id. Replacing the items or
 * the selection redraws every row, so the icons follow the current state.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import app.binding.ImageTextBinding as InspectionItemBinding

class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.ItemViewHolder>() {
    private var items: MutableList<InspectionItem> = mutableListOf()
    var itemClickListener: ((InspectionItem) -> Unit)? = null
    /**
     * Compared with rows only by id; null means no row shows as selected.
     */
    private var selectedItem: InspectionItem? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = items[position]
        holder.bind(currentItem) { item ->
            itemClickListener?.invoke(item)
        }

        // Both branches are needed because view holders are recycled: a holder that showed the
        // selected icon must be reset when it is bound to another row. For example, with selected
        // id 7, only the row with id 7 gets ic_option_selected.
        if (selectedItem != null && currentItem.id == selectedItem!!.id) {
            holder.setSelected(true)
        }
        else {
            holder.setSelected(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            InspectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    fun updateItems(items: List<InspectionItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Redraws every row, because the old and the new selected row may be anywhere in the list.
     */
    fun setSelectedItem(itemSelected: InspectionItem?) {
        this.selectedItem = itemSelected
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(private val binding: InspectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: InspectionItem, onClickListener: (InspectionItem) -> Unit) {
            binding.itemName.text = item.name
            binding.itemName.text = item.name

            binding.root.setOnClickListener {
                onClickListener(item)
            }
        }

        fun setSelected(isSelected: Boolean) {
            binding.selectionIcon
                .setImageResource(
                    if (isSelected)
                        R.drawable.ic_option_selected
                    else
                        R.drawable.ic_option_unselected
                )

        }
    }

}
