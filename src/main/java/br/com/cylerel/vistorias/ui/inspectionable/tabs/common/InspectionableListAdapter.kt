/*
 * Shows each InspectionableListItem's label in a plain text row and forwards taps on a row to one
 * replaceable listener. Rows are rebuilt from an internal list that setItems replaces wholesale.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextRowBinding

class InspectionableListAdapter : RecyclerView.Adapter<InspectionableListAdapter.ItemViewHolder>() {

  private val items = mutableListOf<InspectionableListItem>()
  /**
   * Copies the given elements into its own list, so later changes to the caller's list are not
   * shown until the next call; then every row rebinds.
   */
  fun setItems(items: List<InspectionableListItem>) {
    this.items.clear()
    this.items.addAll(items)
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    holder.bind(items[position], ::dispatchItemClick)
  }

  /**
   * Null means taps do nothing; it is read at click time, so a listener set after binding still
   * receives taps.
   */
  private var onItemClickListener: ((InspectionableListItem) -> Unit)? = null
  private fun dispatchItemClick(item: InspectionableListItem) {
    onItemClickListener?.invoke(item)
  }

  fun setOnItemClickListener(listener: ((InspectionableListItem) -> Unit)?) {
    onItemClickListener = listener
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    return ItemViewHolder(TextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
  }

  inner class ItemViewHolder(private val binding: TextRowBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: InspectionableListItem, onClickListener: (InspectionableListItem) -> Unit) {
      binding.messageText.text = item.label
      // Each bind replaces the click handler, so a recycled row reports the item it currently
      // shows.
      binding.root.setOnClickListener { view: View ->
        onClickListener.invoke(item)
      }
    }
  }
}
