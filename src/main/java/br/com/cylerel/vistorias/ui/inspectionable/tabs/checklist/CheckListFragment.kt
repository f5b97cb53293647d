/*
 * Shows a checklist tab as a scrolling list whose rows come from a view model built from the
 * inspection's template. Once the view exists, the view model's checklist items are observed and
 * handed to the adapter, and edits made in the adapter go back through saveItem. Permission
 * changes switch the adapter between editable and read-only.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.RecyclerBinding
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import views.ViewVisibility

class CheckListFragment : TabFragment() {
    private val adapter = CheckListAdapter()
    /**
     * Assigned only in onViewCreated, so getTabController throws
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var viewModel: CheckListViewModel
    private var _binding: RecyclerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun getTabType(): TabType = TabType.CheckList
    override fun getTabController(): TabViewModel = viewModel
    override fun onPermissionChanged() {
        adapter.setEditable(hasPermission(TabPermission.Edit))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val inspection = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "CheckListTab",
            inspection?.inspectionType?.type,
            inspection?.uuid
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // A custom factory is needed because the view model takes the application and template as
        // constructor arguments; the provider calls create only when this fragment has no instance
        // stored yet.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = requireActivity().application
                val template = inspectionViewModel.getTemplate()
                return CheckListViewModel(app, template) as T
            }
        }

        viewModel = ViewModelProvider(this, factory)[CheckListViewModel::class.java]
        // Bound to viewLifecycleOwner so updates stop once the view and its binding are gone.
        viewModel.checklistItems.observe(viewLifecycleOwner) { showItems(it) }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The lambda reads viewModel only when a value changes, so it is safe to set this before
        // viewModel is assigned.
        adapter.setOnValueChangedListener { key, value -> viewModel.saveItem(key, value) }
        binding.recyclerView.adapter = adapter
    }

    private fun showItems(items: List<CheckListItem>) {
        adapter.setItems(items)
        // With an empty list, titleText is shown in place of the list.
        if (items.isEmpty()) {
            ViewVisibility.show(binding.titleText)
            ViewVisibility.hide(binding.recyclerView)
        } else {
            ViewVisibility.hide(binding.titleText)

            ViewVisibility.show(binding.recyclerView)
        }
    }
}
