/*
 * Supplies a RecyclerView with inspection rows, each inflated from TextImageBinding and showing an
 * icon and a line of text. The adapter keeps its own copy of the items. onCreateViewHolder
 * inflates a row without attaching it to the parent, and onBindViewHolder passes the item at that
 * position to the holder. The holder picks the icon and text according to whether the item is
 * local or remote.
 */
package br.com.cylerel.vistorias.common.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextImageBinding
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem

class InspectionListAdapter(inspections: List<InspectionListItem>) : RecyclerView.Adapter<InspectionListAdapter.InspectionViewHolder>() {
    /**
     * toMutableList makes a new list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val inspections = inspections.toMutableList()

    override fun onBindViewHolder(holder: InspectionViewHolder, position: Int) {
        holder.bind(inspections[position])
    }

    override fun getItemCount() = inspections.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = InspectionViewHolder(
        TextImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
    )

    class InspectionViewHolder(private val binding: TextImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(inspection: InspectionListItem) {
            // Local items show their name and remote items show their templateId. Both branches
            // require a non-null type, or the !! throws.
            when (inspection) {
                is LocalInspectionListItem -> inspection.type!!.let { type ->
                    binding.iconImage.setImageResource(type.icon)
                    binding.textView.text = inspection.name
                }

                is RemoteInspectionListItem -> inspection.inspectionType!!.let { type ->
                    binding.iconImage.setImageResource(type.icon)
                    binding.textView.text = inspection.templateId
                }
            }
        }
    }
}
