package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.ui.extras.InspectionStatusController
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel

/**
 * Inspections waiting for or in transfer (ExtrasViewModel.getTransfers, polled every 5 s), each
 * with its cloud status icon.
 */
class ExtrasTransfersFragment : BaseExtrasFragment() {

    private val viewModel: ExtrasViewModel by activityViewModels()

    override val topBarView: TopBarView
        get() = requireView().findViewById(R.id.top_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("extras_menu_transfers_open")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_extras_transfers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TransfersAdapter()
        view.findViewById<RecyclerView>(R.id.transfers_list).adapter = adapter
        val emptyView = view.findViewById<TextView>(R.id.transfers_empty_text)
        viewModel.getTransfers().observe(viewLifecycleOwner) { transfers ->
            adapter.items = transfers
            emptyView.visibility = if (transfers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private class TransfersAdapter : RecyclerView.Adapter<TransferViewHolder>() {
        var items: List<InspectionListItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TransferViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_extras_transfer, parent, false)
        )

        override fun onBindViewHolder(holder: TransferViewHolder, position: Int) = holder.bind(items[position])
    }

    private class TransferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView = view.findViewById(R.id.transfer_name)
        private val status = InspectionStatusController(view.findViewById<ImageView>(R.id.transfer_status_icon))

        fun bind(item: InspectionListItem) {
            nameView.text = (item as? LocalInspectionListItem)?.name ?: item.subtitle
            status.bind(item)
        }
    }
}
