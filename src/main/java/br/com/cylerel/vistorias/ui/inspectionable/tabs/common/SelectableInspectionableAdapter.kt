/*
 * Lists InspectionableListItem labels with a checked or unchecked icon, and forwards taps on a row
 * to one listener. At most one row is marked: the one whose id equals the id of selectedItem.
 * Changing either the items or the selection rebinds every row.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import app.binding.ImageTextBinding as LinearIconTextBinding

internal class SelectableInspectionableAdapter : RecyclerView.Adapter<SelectableInspectionableAdapter.SelectableViewHolder>() {
  private val items = mutableListOf<InspectionableListItem>()
  /**
   * Matched by id alone, so the label may differ; if no row has that id, no row is checked.
   */
  private var selectedItem: InspectionableListItem? = null
  fun setSelectedItem(item: InspectionableListItem?) {
    selectedItem = item
    // Rebinding all rows clears the icon on the previously checked row.
    notifyDataSetChanged()
  }

  fun setItems(items: List<InspectionableListItem>) {
    this.items.clear()
    this.items.addAll(items)
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
    val item = items[position]
    holder.bind(item, ::dispatchItemClick)
    // With selected id 7 and rows 5 and 7, row 7 is checked and row 5 unchecked. Both branches set
    // the icon because a recycled view keeps its previous icon.
    if (selectedItem != null && item.id == selectedItem!!.id) {
      holder.setSelected(true)
    } else {
      holder.setSelected(false)
    }
  }

  private var onItemClickListener: ((InspectionableListItem) -> Unit)? = null
  private fun dispatchItemClick(item: InspectionableListItem) {
    onItemClickListener?.invoke(item)
  }

  fun setOnItemClickListener(listener: ((InspectionableListItem) -> Unit)?) {
    onItemClickListener = listener
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
    return SelectableViewHolder(LinearIconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
  }

  internal inner class SelectableViewHolder(private val binding: LinearIconTextBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: InspectionableListItem, onClickListener: (InspectionableListItem) -> Unit) {
      binding.titleText.text = item.label
      binding.titleText.text = item.label
      // Replaced on every bind, so a recycled row reports its current item.
      binding.root.setOnClickListener { view: View ->
        onClickListener.invoke(item)
      }
    }

    /**
     * Only swaps the icon; the row's text and click handling are set in bind.
     */
    fun setSelected(isSelected: Boolean) {
      binding.iconImage.setImageResource(if (isSelected) R.drawable.ic_checked else R.drawable.ic_unchecked)
    }
  }
}
