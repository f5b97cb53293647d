/*
 * Shows each InspectionItem as one text row with its name and passes a tapped row's item to
 * itemClickListener. updateItems replaces the whole list and redraws every row.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextRowBinding as DependencyItemBinding

class DependenciesAdapter : RecyclerView.Adapter<DependenciesAdapter.DependencyViewHolder>() {
    private var items: MutableList<InspectionItem> = mutableListOf()
    /**
     * Read when the tap happens, so a listener assigned after binding still gets clicks, and a
     * null listener ignores them.
     */
    var itemClickListener: ((InspectionItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DependencyViewHolder, position: Int) {
        val currentItem = items[position]
        holder.bind(currentItem) { item ->
            itemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DependencyViewHolder {
        val binding =
            DependencyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DependencyViewHolder(binding)
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    fun updateItems(items: List<InspectionItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    inner class DependencyViewHolder(private val binding: DependencyItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: InspectionItem, onClickListener: (InspectionItem) -> Unit) {
            binding.dependencyName.text = item.name
            binding.root.setOnClickListener {
                onClickListener(item)
            }
        }
    }

}
