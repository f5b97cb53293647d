/*
 * Lists the transfers reported by ExtrasViewModel in a vertical RecyclerView. The view model is
 * scoped to the activity, and each value its LiveData emits replaces the adapter's list. The
 * observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed, before the
 * binding is cleared.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ConstrainedListBinding
import app.inspection.list2.InspectionSummaryAdapter
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel

/**
 * Transfers screen: the inspections still to send to the cloud and those being downloaded, as ExtrasViewModel
 * polls them.
 */
class ExtrasTransfersFragment : BaseExtrasFragment() {
    private var _binding: ConstrainedListBinding? = null
    private val binding: ConstrainedListBinding
        get() = checkNotNull(_binding)
    /**
     * Scoped to the activity, so this screen gets the same instance as other fragments of that
     * activity.
     */
    private val extrasViewModel: ExtrasViewModel by activityViewModels()

    override val topBarView: TopBarView
        get() = binding.topBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConstrainedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view gets a new, empty adapter. It is filled when LiveData hands the observer
        // its latest value.
        val adapter = InspectionSummaryAdapter()
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        binding.itemList.adapter = adapter
        extrasViewModel.getTransfers().observe(viewLifecycleOwner) { adapter.setInspections(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
