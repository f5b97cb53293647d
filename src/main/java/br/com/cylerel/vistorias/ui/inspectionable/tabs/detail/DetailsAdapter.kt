/*
 * Shows a list of Detail items in a RecyclerView, one row per item, with its label and value in
 * two text views. onCreateViewHolder inflates a row without attaching it to the parent, and
 * onBindViewHolder passes the item at that row's position to the holder's bind.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoTextBinding2
import app.inspection.Detail

class DetailsAdapter(details: List<Detail>) : RecyclerView.Adapter<DetailsAdapter.DetailViewHolder>() {

    /**
     * A copy, so later changes to the list passed in do not show up here.
     */
    private val details = details.toMutableList()

    class DetailViewHolder(item: TwoTextBinding2) : RecyclerView.ViewHolder(item.root) {
        private val binding = item

        fun bind(detail: Detail) {
            binding.titleText.text = detail.label
            binding.valueText.text = detail.value
        }
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val inspection = details[position]
        holder.bind(inspection)
    }

    override fun getItemCount(): Int {
        return details.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsAdapter.DetailViewHolder {
        return DetailViewHolder(
            TwoTextBinding2.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
