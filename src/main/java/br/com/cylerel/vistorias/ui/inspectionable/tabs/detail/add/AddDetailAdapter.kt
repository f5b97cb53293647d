/*
 * Shows a list of AddDetailListItem rows, each an image and a label, and passes taps and long
 * presses on a row to listeners the caller sets. setItems copies the given list into the adapter's
 * own list and redraws every row. The listeners can be set or cleared at any time, because each
 * row's click handler reads the current field when it fires, not when the row is bound.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearImageLabelBinding

class AddDetailAdapter : RecyclerView.Adapter<AddDetailAdapter.DetailViewHolder>() {
    private var onItemClickListener: ((AddDetailListItem) -> Unit)? = null
    private var onItemLongClickListener: ((AddDetailListItem) -> Boolean)? = null
    private var items: MutableList<AddDetailListItem> = mutableListOf()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        // A long press returns false, so the event is not consumed, when no long-click listener is
        // set.
        holder.bind(items[position], { onItemClickListener?.invoke(it) }, { onItemLongClickListener?.invoke(it) ?: false })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        return DetailViewHolder(LinearImageLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Replaces the whole contents and rebinds every row, with no per-item change animations.
     */
    fun setItems(items: List<AddDetailListItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((item: AddDetailListItem) -> Unit)?) {
        this.onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((item: AddDetailListItem) -> Boolean)?) {
        this.onItemLongClickListener = listener
    }

    class DetailViewHolder(private val binding: LinearImageLabelBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AddDetailListItem, onClickListener: ((item: AddDetailListItem) -> Unit), onLongClickListener: ((item: AddDetailListItem) -> Boolean)) {
            // INVISIBLE rather than GONE keeps the image's space, so labels stay aligned whether
            // or not the row already has a detail.
            binding.image.visibility = if (item.detail == null) View.INVISIBLE else View.VISIBLE
            binding.label.text = item.optionSuggestion.label
            binding.root.setOnClickListener { onClickListener(item) }
            binding.root.setOnLongClickListener { onLongClickListener(item) }
        }
    }
}
