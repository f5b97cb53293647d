/*
 * Shows a list of InspectionableOption rows and marks one of them as selected with a checked radio
 * icon. setItems replaces the whole list and setSelectedItem replaces the selection, and both
 * redraw every row. A row counts as selected when its id equals the selected option's id. Row
 * clicks go to whichever listener is set at the moment of the click.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding as InspectionItemBinding

class InspectionablesAdapter : RecyclerView.Adapter<InspectionablesAdapter.ViewHolder>() {

    /**
     * Owned copy of the options; setItems clears it and refills it, so callers keep their own
     * lists.
     */
    private val items = mutableListOf<InspectionableOption>()

    private var clickListener: ((inspectionable: InspectionableOption) -> Unit)? = null

    inner class ViewHolder(private val itemBinding: InspectionItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(item: InspectionableOption, onClickListener: (inspectionable: InspectionableOption) -> Unit) {
            itemBinding.name.text = item.name
            itemBinding.name.text = item.name

            itemBinding.root.setOnClickListener { onClickListener(item) }
        }

        /**
         * Only swaps the icon between the checked and unchecked radio drawables; the row's text is
         * left as bind set it.
         */
        fun setSelected(isSelected: Boolean) {
            itemBinding.icon.setImageResource(
                if (isSelected) br.com.cylerel.vistorias.R.drawable.ic_radio_button_checked
                else br.com.cylerel.vistorias.R.drawable.ic_radio_button_unchecked
            )
        }
    }

    private var selectedItem: InspectionableOption? = null

    fun getOnItemClickListener() = clickListener

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The lambda reads the listener at click time, so a listener set or cleared after binding
        // still applies, and a null listener makes clicks do nothing.
        holder.bind(item) { getOnItemClickListener()?.invoke(it) }

        // Matches by id rather than instance, so a selected option taken from an older list still
        // marks the row with the same id.
        if (selectedItem != null && (item.id == selectedItem!!.id)) {
            holder.setSelected(true)
        } else {
            holder.setSelected(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = InspectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setItems(items: List<InspectionableOption>) {
        this.items.clear()
        this.items.addAll(items)
        // Full refresh, because the new list may differ from the old one in any position.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((inspectionable: InspectionableOption) -> Unit)?) {
        clickListener = listener
    }

    fun setSelectedItem(itemSelected: InspectionableOption?) {
        selectedItem = itemSelected
        // Redraws every row because both the old and the new selected rows need their icons
        // changed.
        notifyDataSetChanged()
    }

}
